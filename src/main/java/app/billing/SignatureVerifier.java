/*
 * Verifies a purchase: the base64 X.509 public key becomes an RSA key, and the UTF-8 bytes of the
 * signed JSON are checked against the base64 signature with SHA1withRSA.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's JSON against its signature with the app's base64 encoded RSA public key.
 */
public class SignatureVerifier 
{
	public static boolean verify(String base64PublicKey, String signedData, String base64Signature) throws Exception
	{
		// Any empty input returns false before any decoding; malformed base64 or key data throws
		// to the caller instead.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64Signature)) { return false; }
		
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(key);
		signature.update(signedData.getBytes(StandardCharsets.UTF_8));
		return signature.verify(Base64.decode(base64Signature, Base64.DEFAULT));
	}
}
