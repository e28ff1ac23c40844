/*
 * Exception that keeps the Status it was built from and uses "code: message" as its text. A status
 * without a message gives an empty message part, so code 7 with no message gives "7: ".
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
  public StatusException(@RecentlyNonNull Status status) {
    super(buildMessage(status));
    this.status = status;
  }

  @Deprecated
  @RecentlyNonNull
  protected final Status status;

  private static String buildMessage(Status status) {
    int statusCode = status.getStatusCode();
    String statusMessage = status.getStatusMessage() != null ? status.getStatusMessage() : "";
    int length = String.valueOf(statusMessage).length();
    // The extra 13 covers ": " plus the longest int code, which is eleven characters, as in
    // -2147483648.
    StringBuilder sb = new StringBuilder(length + 13);
    sb.append(statusCode);
    sb.append(": ");
    sb.append(statusMessage);
    return sb.toString();
  }

  public Status getStatus() {
    return this.status;
  }

  /**
   * @return the status code of the wrapped status
   */
  public int getStatusCode() {
    return this.status.getStatusCode();
  }
}
