package com.ixnotec.nci;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads packaged assets through the context's AssetManager.
 */
final class AssetReader {

   private static final String TAG = "Asset" + Core.logTagSuffix;

   private AssetReader() {
   }

   /**
    * Reads the bytes of the given asset.
    *
    * @param assetName The path to the asset file.
    * @return the asset bytes if success else returns null.
    */
   static byte[] readAssetBytes(String assetName) {

      Core.logger.debug(TAG, "readBytes: " + assetName);
      long elapsed = System.currentTimeMillis();

      byte[] buf = null;

      // A null name returns null without logging any elapsed time.
      if (assetName != null) {
         try {

            final AssetManager am = Core.getContext().getAssets();
            if (am == null) {
               // The finally below still logs the elapsed time on this early return.
               return null;
            }

            // see if we can open the file.
            final InputStream in = am.open(assetName);

            try {
               // An IOException from open or read leaves buf null, so callers receive null.
               buf = Utils.readFully(in);
            }
            finally {
               // The stream is closed even when readFully throws.
               in.close();
            }

         }
         catch (IOException e) {
            Core.logger.logError("Asset -- reading asset: " + e.toString());
         }
         finally {
            elapsed = System.currentTimeMillis() - elapsed;
            Core.logger.debug(TAG, "readBytes time elapsed: " + elapsed);
         }
      }

      return buf;
   }

   /**
    * Returns the MD5 hex of the asset bytes, or null if the asset cannot be read. The signed
    * config hash check depends on this.
    */
   static String getAssetHash(String assetName) {

      long elapsed = System.currentTimeMillis();

      final byte[] buf = readAssetBytes(assetName);
      if (null == buf) {
         return null;
      }

      final String hash = Utils.md5Hex(buf);

      elapsed = System.currentTimeMillis() - elapsed;
      Core.logger.debug(TAG, "getHash -- result: " + hash + ", elapsed time: " + elapsed);

      return hash;
   }

   static String getAssetDigest(String assetName) {
      return Utils.decodeUtf8(readAssetBytes(assetName));
   }

   /**
    * openFd succeeds only for assets stored uncompressed in the package, so a compressed asset
    * reports false.
    */
   static boolean checkAsset(String assetName) {

      if (assetName == null) {
         Core.logger.debug(TAG, "checkAsset -- assetName parameter must not be null");
         return false;
      }

      Core.logger.debug(TAG, "checkAsset -- assetName: " + assetName);

      try {
         AssetFileDescriptor fd = Core.getContext().getAssets().openFd(assetName);
         // Only the ability to open is tested; the descriptor is closed at once without reading.
         fd.close();
         return true;
      }
      catch (IOException e) {
         Core.logger.debug(TAG, "checkAsset -- IOException: " + e.toString());
         return false;
      }
   }

} // class: AssetReader
