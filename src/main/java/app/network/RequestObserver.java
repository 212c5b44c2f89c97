package app.network;

import android.util.Pair;

import com.melvinex.core.http.exception.BaseHttpException;
import com.melvinex.core.http.exception.ErrorPairs;
import com.melvinex.core.http.exception.UnExpectedHttpStatusException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer for the app's Retrofit calls. Subclasses get the reply data in {@link #onNext} and any
 * failure as a code and a message in {@link #onError(long, String)}:
 * <ul>
 * <li>a reply whose envelope code is not the success code (d0.DecryptInterceptor) gives that code
 * and the server's message;</li>
 * <li>an unsuccessful HTTP status gives the status and the default network message;</li>
 * <li>anything else (no network, timeouts, unreadable replies) gives {@link ErrorPairs#DEFAULT_CODE}
 * and the exception's message, which may be null.</li>
 * </ul>
 * Threading is left to the caller (subscribeOn/observeOn before subscribing).
 */
public abstract class RequestObserver<T> implements Observer<T> {

    public abstract void onError(long code, String message);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            e = new UnExpectedHttpStatusException(((HttpException) e).code());
        }
        Pair<Long, String> error = e instanceof BaseHttpException
                ? ErrorPairs.fromHttpException((BaseHttpException) e)
                : ErrorPairs.fromThrowable(e);
        onError(error.first, error.second);
    }

    @Override
    public void onComplete() {
    }
}
