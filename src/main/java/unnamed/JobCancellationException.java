/*
 * Cancellation exception that carries the cancelled job, compares by message, job and cause, and
 * captures no stack trace.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Thrown when a job is cancelled; holds the cancelled job.
 */
public final class JobCancellationException extends CancellationException {

  /**
   * Transient, so the job is dropped when the exception is serialized.
   */
  public transient final CoroutineJob job;

  public JobCancellationException(String message, Throwable cause, CoroutineJob job) {
    super(message);
    this.job = job;
    if (cause != null) {
      initCause(cause);
    }

  }

  @Override
  public final Throwable fillInStackTrace() {
    // Sets an empty stack trace instead of capturing one, so getStackTrace returns an empty array.
    setStackTrace(new StackTraceElement[0]);
    return this;
  }

  @Override
  public final boolean equals(Object other) {
    // Two instances are equal when message, job and cause all match, with a null job on either
    // side treated as JobSentinel.NONE.
    if (other != this) {
      if (other instanceof JobCancellationException) {
        JobCancellationException exception = (JobCancellationException) other;
        // a missing job compares as the sentinel
        Object otherJob = exception.job == null ? JobSentinel.NONE : exception.job;
        Object currentJob = this.job == null ? JobSentinel.NONE : this.job;
        if (ObjectUtil.areEqual(exception.getMessage(), this.getMessage())
            && ObjectUtil.areEqual(otherJob, currentJob)
            && ObjectUtil.areEqual(exception.getCause(), this.getCause())) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  @Override
  public final int hashCode() {
    String message = this.getMessage();
    // Hashes the same three parts as equals, so equal instances hash alike; message.hashCode()
    // requires a non-null message.
    int result = message.hashCode() * 31;
    Object currentJob = this.job == null ? JobSentinel.NONE : this.job;
    result = (currentJob.hashCode() + result) * 31;
    Throwable cause = this.getCause();
    return result + (cause != null ? cause.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return super.toString() + "; job=" + (this.job == null ? JobSentinel.NONE : this.job);
  }
}
