/*
 * An exception that carries a server error's code, message and detail, a diagnostic code taken
 * from the underlying throwable and an optional HTTP status, plus static error handlers for RxJava
 * streams. Each handler logs the throwable first. It then converts a Retrofit HttpException
 * through MobiRestUtility.convertHttpException and re-emits any other throwable unchanged, as an
 * error of the matching type: Observable, Single, Completable or RxJava 3 Single. The translate
 * methods hand these handlers out as functions for an error-resume step such as onErrorResumeNext.
 */
package com.symerex.client.rest;

import com.symerex.client.rest.diagcodes.DiagnosticCodeProvider;
import com.symerex.client.util.ExceptionFormatter;
import com.symerex.platform.core.dto.ErrorWrapper;



import org.slf4j.LoggerFactory;

import mapping.RecordingMapper;

import org.slf4j.Logger;

import retrofit2.HttpException;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * The handlers return raw Observable, Single and Completable types, which the translate methods
 * expose under generic signatures.
 */
@SuppressWarnings ("unchecked")
public class MobiErrorException extends Exception implements DiagnosticCodeProvider
{
  private static final Logger sLogger = LoggerFactory.getLogger(MobiErrorException.class);
  private static final long serialVersionUID = -5843356168950985271L;

  // Each instance gets its own wrapper, so the constructor copies values from ew instead of
  // keeping the caller's object.
  protected ErrorWrapper mErrorWrapper = new ErrorWrapper();
  private Integer mDiagnosticCode;
  // Stays -1 until httpErrorCode(int) is called.
  private int httpErrorCode = -1;

  // A null ew throws NullPointerException, and null fields in it are stored as empty strings.
  // There is no super call, so getMessage() returns null.
  public MobiErrorException(ErrorWrapper ew, Throwable originalException)
  {
    mErrorWrapper.replaceErrorCode(ew.getErrorCode() == null ? "" : ew.getErrorCode());
    mErrorWrapper.replaceErrorMessage(ew.getErrorMessage() == null ? "" : ew.getErrorMessage());
    mErrorWrapper.replaceErrorDetail(ew.getErrorDetail() == null ? "" : ew.getErrorDetail());
    mDiagnosticCode = RestUtil.diagnosticCode(originalException);
  }

  @Override
  public Integer getDiagnosticCode()
  {
    return mDiagnosticCode;
  }

  public String getErrorCode()
  {
    return mErrorWrapper.getErrorCode();
  }

  public String getErrorDetail()
  {
    return mErrorWrapper.getErrorDetail();
  }

  public String getErrorMessage()
  {
    return mErrorWrapper.getErrorMessage();
  }

  public int getHttpErrorCode()
  {
    return httpErrorCode;
  }

  /**
   * Sets HTTP error code
   */
  public MobiErrorException httpErrorCode(int error)
  {
    this.httpErrorCode = error;
    return this;
  }

  public static Observable handleHttpExceptionAsObservable(final Throwable t)
  {
    return handleHttpExceptionObservableImpl(t);
  }

  public static io.reactivex.rxjava3.core.Single handleHttpExceptionAsSingleRx3(final Throwable t)
  {
    return handleHttpExceptionSingleRx3Impl(t);
  }

  public static Completable handleHttpExceptionAsCompletable(final Throwable t)
  {
    return handleHttpExceptionCompletableImpl(t);
  }

  public static Single handleHttpExceptionAsSingle(final Throwable t)
  {
    return handleHttpExceptionSingleImpl(t);
  }

  // Example: an HttpException is replaced by whatever convertHttpException builds, while an
  // IOException is emitted as is; both are logged before emission.
  private static Completable handleHttpExceptionCompletableImpl(final Throwable t)
  {
    logThrowable(t);

    if (t instanceof HttpException)
    {
      return Completable.error(MobiRestUtility.convertHttpException((HttpException) t));
    }
    else
    {
      return Completable.error(t);
    }
  }

  private static Observable handleHttpExceptionObservableImpl(final Throwable t)
  {
    logThrowable(t);

    if (t instanceof HttpException)
    {
      return Observable.error(MobiRestUtility.convertHttpException((HttpException) t));
    }
    else
    {
      return Observable.error(t);
    }
  }

  private static Single handleHttpExceptionSingleImpl(final Throwable t)
  {
    logThrowable(t);

    if (t instanceof HttpException)
    {
      return Single.error(MobiRestUtility.convertHttpException((HttpException) t));
    }
    else
    {
      return Single.error(t);
    }
  }

  private static io.reactivex.rxjava3.core.Single handleHttpExceptionSingleRx3Impl(final Throwable t)
  {
    logThrowable(t);

    if (t instanceof HttpException)
    {
      return io.reactivex.rxjava3.core.Single.error(MobiRestUtility.convertHttpException((HttpException) t));
    }
    else
    {
      return io.reactivex.rxjava3.core.Single.error(t);
    }
  }

  // Every throwable passed to a handler is logged at error level, HTTP or not.
  private static void logThrowable(final Throwable t)
  {
    sLogger.error(ExceptionFormatter.format(t));
  }

  /**
   * Rxjava1 single implementation for exception handling
   */
  public static <T> RecordingMapper<Throwable, ? extends Single<? extends T>> translateHttpExceptionSingle(
      final Class<T> type)
  {
    // The method reference fits RecordingMapper's single abstract method and supplies the Rx 1
    // Single handler.
    return MobiErrorException::handleHttpExceptionAsSingle;
  }

  /**
   * Rxjava3 single implementation for exception handling
   */
  public static <T> io.reactivex.rxjava3.functions.Function<Throwable, ? extends io.reactivex.rxjava3.core.Single<? extends T>> translateHttpExceptionSingleRX3(
      final Class<T> type)
  {
    return MobiErrorException::handleHttpExceptionAsSingleRx3;
  }

  public static <T> RecordingMapper<Throwable, ? extends Observable<? extends T>> translateHttpExceptionObservable(
      final Class<T> type)
  {
    return MobiErrorException::handleHttpExceptionAsObservable;
  }

  /**
   * Rxjava completable exception handler
   */
  public static RecordingMapper<Throwable, ? extends Completable> translateHttpExceptionCompleteable()
  {
    return MobiErrorException::handleHttpExceptionAsCompletable;
  }

  // A diagnostic code of 12 gives "Diagnostic Code = 12", and a null code gives "Diagnostic Code =
  // null". Error code, message and detail are not included.
  @Override
  public String toString()
  {
    StringBuilder bdr = new StringBuilder();
    bdr.append("Diagnostic Code = ");
    bdr.append(mDiagnosticCode);
    return bdr.toString();
  }
}
