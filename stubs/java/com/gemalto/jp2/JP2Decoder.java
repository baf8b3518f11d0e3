// Stand-in for the JPEG 2000 decoder library (native, not served): decodes what Android's BitmapFactory can, else null.
package com.gemalto.jp2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.InputStream;

public class JP2Decoder {
  private final InputStream input;

  public JP2Decoder(InputStream input) { this.input = input; }

  /** The decoded picture, or null when it cannot be decoded (as the library does). */
  public Bitmap decode() {
    try {
      return BitmapFactory.decodeStream(input);
    } catch (RuntimeException e) {
      return null;
    }
  }
}
