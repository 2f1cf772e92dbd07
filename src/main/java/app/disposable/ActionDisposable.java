/*
 * Disposable whose behaviour depends on mode. In mode 0 the referenced value is a Runnable that
 * dispose runs once, and a null reference means disposed. In other modes it acts as an observer:
 * it stores the upstream disposable once through onSubscribe, and on completion or error it
 * replaces that disposable with the DISPOSED marker, reporting the error in the second case.
 */
package app.disposable;

import java.util.concurrent.atomic.AtomicReference;

import app.exception.ThrowableNotification;
import format.DateFormatter;
import app.helper.DisposableHelper;
import app.observer.SimpleObserver;

public final class ActionDisposable extends AtomicReference implements DisposableItem, SimpleObserver {
	public final int mode;

	public ActionDisposable(int mode) {
		this.mode = mode;
	}

	public ActionDisposable(Object r) {
		super(r);
		this.mode = 0;
	}

	public boolean isDisposed() {
		switch (mode) {
			default:
				return DisposableHelper.isDisposed((DisposableItem) get());
			case 0:
				return get() == null;
		}
	}

	@Override
	public void dispose() {
		switch (mode) {
			case 0:
				if (get() != null) {
					// getAndSet lets only one caller see the non-null Runnable, so concurrent
					// dispose calls run it once.
					Object previousValue = getAndSet(null);
					if (previousValue != null) {
						((Runnable) previousValue).run();
					}
				}
				break;
			default:
				DisposableHelper.dispose(this);
		}
	}

	@Override
	public void onSubscribe(DisposableItem disposable) {
		DisposableHelper.setOnce(this, disposable);
	}

	@Override
	public void onComplete() {
		lazySet(DisposableHelper.DISPOSED);
	}

	@Override
	public void onError(Throwable throwable) {
		lazySet(DisposableHelper.DISPOSED);
		DateFormatter.reportError(new ThrowableNotification(throwable));
	}

	@Override
	public String toString() {
		switch (mode) {
			case 0:
				return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
			default:
				return super.toString();
		}
	}
}
