/*
 * Server trust check that adds three tests to the platform's default validation. The chain must be
 * non-empty and its auth type must contain RSA. It must then pass every default X509 trust manager
 * and have a leaf subject containing a listed CN. Finally the SHA-256 hex of the second
 * certificate's public key must equal one of the pinned values after they are decrypted. Each step
 * runs only if the earlier ones passed.
 */
package it.ixdevex.tiphone.network;

import it.ixdevex.tiphone.utils.AppUtils;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.fenvavia.ngn.utils.CryptoUtils;
import org.fenvavia.ngn.utils.NgnLogger;

public final class CertificatePinningTrustManager implements X509TrustManager {

	private static final String TAG = CertificatePinningTrustManager.class.getCanonicalName();
    /**
     * Stored encrypted; each entry is decrypted with CryptoUtils.decrypt during the check and
     * compared as text with the computed hash.
     */
    private static final String[] PINNED_HASHES = { 
		  "QUNBQTA4OTIwNTc3MzkyQ0NFQjU0MDZDNzZGMEI0Q0UzODdDMUNGQkM2N0FDOEZENjRCQ0U5N0VB\nQkU2MDM0NTY3NUFBNUE1RDExQURDOTE3NzhCNjlCNjc2RjNFNTlFNjZDQ0RFRjcwMUI4RDI3RTQy\nRDYzNTY0OTUzRDkwRDQ0NjFEN0FFNDhFMjVGRDQ3M0UxRTNEQUVFRUQ1NDQ0MQ==" 
		};
    
    /**
     * Matched by substring against the leaf subject DN; the trailing comma means the CN must be
     * followed by another DN component.
     */
    private static final String[] TRUSTED_SUBJECTS = { 
		  "CN=registration.service.example,", 
		  "CN=mailbox.service.example,",
		  "CN=mailbox-backup.service.example,"
		};

    
    
    /**
     * Hex text comes from CryptoUtils.bytesToHex, and the comparison is case-sensitive, so the
     * decrypted pins must use the same letter case.
     */
    private static String sha256Hex(byte[] data) throws NoSuchAlgorithmException {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(data);
      byte[] digest = md.digest();
      return CryptoUtils.bytesToHex(digest);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

      // Null or empty chains throw IllegalArgumentException rather than CertificateException.
      if (chain == null) {
        throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
      }

      if (chain.length <= 0) {
        throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
      }
      
      NgnLogger.logDebug(TAG, "AuthType = " + authType);
      // Substring test: ECDHE_RSA passes, while ECDHE_ECDSA or a null type is rejected.
      if (authType == null || !authType.contains("RSA")) {
        throw new CertificateException("checkServerTrusted: AuthType is not RSA");
      }

      // lets check default trust-manager too
      try {
        // Uses the system key store; any failure, including a manager that is not X509, is
        // rethrown wrapped in CertificateException.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
        tmf.init((KeyStore) null);

        for (TrustManager trustManager : tmf.getTrustManagers()) {
          ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
        }
      } catch (Exception e) {
        throw new CertificateException(e);
      }

      // Only the leaf certificate's subject is checked against the list.
      String subjectDN = chain[0].getSubjectDN().getName();
      if (!isTrustedSubject(subjectDN))
		  throw new CertificateException("Subject: " + subjectDN + "is not valid");

      // lets check hash of public key
      try {
        // LEAF[0], CA[1]
        byte[] publicKey = chain[1].getPublicKey().getEncoded();

        // create SHA256 of the public key
        String sha256 = sha256Hex(publicKey);
        
        // Logs the leaf subject, plus the DN and encoded key in hex of the certificate at index 1,
        // which is the one pinned.
        NgnLogger.logDebug(TAG, "Subject DN=" + subjectDN);
        NgnLogger.logDebug(TAG, "DN=" + chain[1].getSubjectDN() + " - PK=" + AppUtils.bytesToHex(chain[1].getPublicKey().getEncoded()));
        
        
        // Stays false unless a decrypted pin equals the hash; the loop stops at the first match.
        boolean flag = false;
        for (String hash : PINNED_HASHES) {
			String trustedHashDecode;
			try {
				trustedHashDecode = CryptoUtils.decrypt(hash, true);

				if (trustedHashDecode.equals(sha256)) {
					flag = true;  
					break; 
				}
			} catch (Exception e) {
				// A decryption failure on any pin ends the check at once, even if a later pin
				// would match.
				throw new CertificateException("checkServerTrusted: error validating server certificate");
			}
        }
        if (!flag)
        	throw new CertificateException("Expected hash: server certificate is not valid");
     } catch (NoSuchAlgorithmException e) {
        throw new CertificateException("checkServerTrusted: cannot found hash algorithm implementation");
      } catch (Exception e) {
        // This catch also wraps the CertificateExceptions thrown above, and the index error from a
        // one-certificate chain, so callers see only this generic message.
        throw new CertificateException("checkServerTrusted: error validating server certificate");
      }

    }

    /**
     * Metodo per la verifica della company (VALIDA/non valida)
     */
	private static boolean isTrustedSubject(String subjectDN) {
		// A null DN yields false; otherwise the first substring match returns true.
		if (subjectDN != null) {
     	   for (String subject : TRUSTED_SUBJECTS) {
     		  if (subjectDN.contains(subject)) {
     			  return true;
     		  }
     	   }
        }
		return false; 
	}
    
    public X509Certificate[] getAcceptedIssuers() {
      return null;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

}
