/*
 * Receives one Http request's outcome: data, empty success, or over at the end.
 */
package com.priterix.bwdtforunity.base;

public interface HttpResult<T> {

    void success(T data);

    void success();

    void over();
}
