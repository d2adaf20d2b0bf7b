/*
 * Receives a BaseResult reply and splits it by code: 200 with data goes to onResult(data), and 200
 * without data goes to onResult(). A 501 is dropped, and other codes are toasted and turned into
 * an error. onOver runs after completion or after an error. An Activity or Dialog given to the
 * constructor makes replies be dropped once it is gone or hidden.
 */
package com.priterix.bwdtforunity.base;

import android.app.Activity;
import android.app.Dialog;

import com.priterix.bwdtforunity.ui.ToastUtils;
import com.litemob.toponlib.LogUtils;
import com.litemob.toponlib.Super;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class HttpObserver<T> implements Observer<BaseResult<T>>, Disposable {
    /**
     * Holds the subscription; setOnce refuses a second one, and dispose swaps in the DISPOSED
     * marker that isDisposed checks.
     */
    final AtomicReference<Disposable> upstream = new AtomicReference<>();
    private Activity activity;
    private Dialog dialog;
    /**
     * Static, so turning it off silences error toasts for every observer.
     */
    public static boolean isToastErr = true;

    public HttpObserver(Object end) {
        if (end instanceof Activity) {
            activity = (Activity) end;
        } else if (end instanceof Dialog) {
            dialog = (Dialog) end;
        }
    }

    protected HttpObserver() {

    }

    @Override
    public final void onSubscribe(Disposable d) {
        if (EndConsumerHelper.setOnce(this.upstream, d, getClass())) {
            onStart();
        }
    }

    protected abstract void onResult(T data);

    protected abstract void onResult();

    protected void onStart() {

    }

    @Override
    public void onNext(BaseResult<T> t) {
        if (activity != null) {
            // Only onNext is guarded; onOver still runs for a closed screen.
            if (activity.isDestroyed() || activity.isFinishing()) return;
        } else if (dialog != null) {
            if (!dialog.isShowing()) return;
        }

        // A 501 skips both onResult and onError, leaving onOver to the following onComplete.
        if (t.getCode() == 501){
            return;
        }

        if (t.getCode() != 200) {
            if (isToastErr) {
                LogUtils.e(t.getMessage());
                ToastUtils.makeToast(Super.getContext(), t.getMessage());
            }
            // Disposing first ends the stream here, so onComplete doesn't run onOver a second time.
            dispose();
            // The empty message makes onError log empty strings before it calls onOver.
            onError(new Throwable(""));
        } else if (t.getData() == null) {
            onResult();
        } else {
            onResult(t.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e.getLocalizedMessage() != null) LogUtils.e(e.getLocalizedMessage());
        if (e.getMessage() != null) LogUtils.e(e.getMessage());
        onOver();
    }

    @Override
    public void onComplete() {
        onOver();
    }

    protected abstract void onOver();

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }
}
