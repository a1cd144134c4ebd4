package com.ebay.core.rx;

import com.ebay.core.events.ErrorEvent;
import com.ebay.core.networking.RetrofitException;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;

import org.greenrobot.eventbus.EventBus;

public class RxErrorHandler {

    /**
     * Installs a global RxJava error handler.
     * Undeliverable, networking and interruption errors are swallowed, programming errors are passed to the
     * thread's uncaught exception handler and everything else is posted on the event bus.
     */
    public static void registerErrorHandler() {
        RxJavaPlugins.setErrorHandler(RxErrorHandler::handleError);
    }

    private static void handleError(Throwable error) {
        // RxJava wraps errors it could not hand to any downstream in UndeliverableException. They
        // are dropped before the cause is inspected, so none of the checks below apply to a
        // wrapped exception.
        if (error instanceof UndeliverableException) {
            // Ignore these
            return;
        }

        // SocketException is itself an IOException, so every IOException subtype takes the silent
        // branch.
        boolean ioException = error instanceof SocketException || error instanceof IOException;
        boolean interrupted = error instanceof InterruptedException;

        if (ioException || interrupted) {
            // fine, irrelevant networking error or interruption
        } else {
            boolean nullOrArgException = error instanceof NullPointerException || error instanceof IllegalArgumentException;
            boolean illegalStateException = error instanceof IllegalStateException;
            if (nullOrArgException || illegalStateException) {
                // hand programming errors to the thread's uncaught exception handler
                Thread currentThread = Thread.currentThread();
                // With no handler set on the thread, Java returns its thread group here. The
                // return keeps a programming error from also being posted on the event bus.
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, error);
                return;
            }

            // report any other error on the event bus
            EventBus.getDefault().post(new ErrorEvent(error));
        }
    }

    public static <RawT> Single<RawT> applySingleSchedulers(Single<RawT> single) {
        // Work runs on the io scheduler and results arrive on the main thread. The error mapping
        // sits after observeOn, so it also runs on the main thread.
        return single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(RxErrorHandler::toSingleError);
    }

    /**
     * Every failure reaches subscribers converted by RetrofitException.getException, never as the
     * raw throwable.
     */
    private static <RawT> SingleSource<RawT> toSingleError(Throwable throwable) {
        return Single.error(RetrofitException.getException(throwable));
    }

    public static Completable applyCompletableSchedulers(Completable completable) {
        return completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(RxErrorHandler::toCompletableError);
    }

    private static CompletableSource toCompletableError(Throwable throwable) {
        return Completable.error(RetrofitException.getException(throwable));
    }

}
