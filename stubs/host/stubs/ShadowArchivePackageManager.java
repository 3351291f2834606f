// Stand-in for what a phone's package manager gives for an APK file: Robolectric parses the
// archive but yields no signatures, so with GET_SIGNATURES they are read from its v1 (JAR) signers.
package stubs;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.InputStream;
import java.security.CodeSigner;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowArchivePackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
        if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) {
            return info;
        }
        CodeSigner[] signers = null;
        // Only v1 JAR signers are read here, unlike Android, which also takes signatures from APK
        // Signature Scheme v2 and later, so an archive signed only that way gives null.
        try (JarFile jar = new JarFile(path)) {
            for (JarEntry e : Collections.list(jar.entries())) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(e)) {
                    in.transferTo(java.io.OutputStream.nullOutputStream());
                }
                if (e.getCodeSigners() == null) {
                    return null;
                }
                signers = e.getCodeSigners();
            }
            if (signers == null) {
                return null;
            }
            info.signatures = new Signature[signers.length];
            for (int i = 0; i < signers.length; i++) {
                info.signatures[i] = new Signature(signers[i].getSignerCertPath().getCertificates().get(0).getEncoded());
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
