// Stand-in for TopOn's ATAdInfo: this app reads nothing of it.
package com.anythink.core.api;

/**
 * Empty, unlike TopOn's ATAdInfo, which carries the shown ad's details.
 */
public class ATAdInfo {
}
