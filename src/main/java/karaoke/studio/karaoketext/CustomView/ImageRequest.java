/*
 * Describes an image load request. It exposes the request's state flags and error, its source as a
 * path, name or opened stream, and a cipher for reading that source. It also gives a fallback
 * request, a default value, and the typed payload or bitmap it produces.
 */
package karaoke.studio.karaoketext.CustomView;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import javax.crypto.Cipher;

import java.io.InputStream;
import java.security.GeneralSecurityException;

@TargetApi(16)
public interface ImageRequest<T>
{
  boolean isCancelled();

  Exception getError();

  ImageRequest<T> getFallback();

  int getType();

  String getPath();

  InputStream openStream();

  boolean isDone();

  Cipher getCipher()
    throws GeneralSecurityException;

  boolean isPending();

  String getName();

  boolean isSuccess();

  boolean isEmpty();

  boolean isValid();

  boolean isRecycled();

  T getDefaultValue();

  T getPayload();

  Bitmap getBitmap();
}
