/*
 * Checked I/O exception whose only state is the message passed to IOException.
 */
package b.a.a.w;

import java.io.IOException;

public final class d extends IOException {
	
	public d(String message) {
    super(message);
  }
}
