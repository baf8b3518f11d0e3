package com.ixnotec.nci;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;

/**
 * Reads an asset signed by the library's issuer: a JSON object whose "data" member is the signed
 * text and whose "signature" member is the Base64 SHA256withRSA signature of its UTF-8 bytes. The
 * issuer's public key (Base64 X.509) is the "signature_public_key" entry of nci.properties; no
 * asset is trusted without it.
 */
final class SignedAssetReader {

    private static final String TAG = "SignedAsset" + Core.logTagSuffix;

    private SignedAssetReader() {
    }

    /**
     * @return the signed text, or null when the asset cannot be read
     * @throws SignatureException when the asset is malformed, no key is configured, or the
     *         signature does not verify
     */
    static String readVerifiedString(String assetName) throws SignatureException {
        Core.logger.debug(TAG, "readVerifiedString: " + assetName);
        final String text = AssetReader.getAssetDigest(assetName);
        if (null == text) {
            return null;
        }

        final String data;
        final byte[] signature;
        try {
            final JSONObject signed = new JSONObject(text);
            data = signed.getString("data");
            signature = Base64Decoder.decode(Utils.encodeUtf8(signed.getString("signature").trim()));
        } catch (JSONException e) {
            throw new SignatureException("signed asset is malformed: " + assetName, e);
        } catch (Base64Decoder.Base64DecodeException | IndexOutOfBoundsException e) {
            throw new SignatureException("signature is not Base64: " + assetName, e);
        }

        final PublicKey key = issuerKey();
        try {
            final Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(Utils.encodeUtf8(data));
            if (0 == signature.length || !verifier.verify(signature)) {
                throw new SignatureException("signature does not verify: " + assetName);
            }
        } catch (SignatureException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new SignatureException("signature check failed: " + assetName, e);
        }
        return data;
    }

    private static PublicKey issuerKey() throws SignatureException {
        String encoded = null;
        try {
            final InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("nci.properties");
            if (null != is) {
                try {
                    final Properties properties = new Properties();
                    properties.load(is);
                    encoded = properties.getProperty("signature_public_key");
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            Core.logger.logError("SignedAsset -- reading nci.properties: " + e.toString());
        }
        if (null == encoded || "".equals(encoded.trim())) {
            throw new SignatureException("no signature verification key (nci.properties signature_public_key)");
        }
        try {
            final byte[] der = Base64Decoder.decode(Utils.encodeUtf8(encoded.trim()));
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Base64Decoder.Base64DecodeException | IndexOutOfBoundsException | GeneralSecurityException e) {
            throw new SignatureException("signature verification key is invalid", e);
        }
    }
}
