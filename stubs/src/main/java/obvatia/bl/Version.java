// Stand-in for the ABSSolute platform's version check between web module and server (maker's library not available).
package obvatia.bl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import obvatia.exceptions.InvalidVersionException;
import obvatia.server.ServerVersionCheckMgr;

import org.apache.logging.log4j.Logger;

/**
 * The web module's version comes from its WAR manifest (Implementation-Version), the server's
 * from the server; checkVersion refuses to run a web module against a server of another version.
 */
public final class Version {

    private static final Version INSTANCE = new Version();

    private String absWebVersionFull = "";
    private String serverVersion;
    private VersionEnum module = VersionEnum.WEBCLIENTX;

    private Version() {
    }

    public static Version getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the web version from the manifest (or, when it is null, from realPath/META-INF/MANIFEST.MF)
     * and the server version from the server.
     */
    public synchronized void fillVersionForWebModule(ServerVersionCheckMgr serverVersionCheckMgr, Logger errorLog, String realPath,
            VersionEnum module, Manifest manifest) {
        this.module = module;
        Manifest mf = manifest != null ? manifest : readManifest(realPath, errorLog);
        String webVersion = mf == null ? null : mf.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        absWebVersionFull = webVersion == null ? "" : webVersion.trim();
        try {
            serverVersion = serverVersionCheckMgr.getServerVersion();
        } catch (Exception e) {
            serverVersion = null;
            errorLog.error("Cannot read the server version", e);
        }
        errorLog.info("{} version: {}, server version: {}", module.getModuleName(), absWebVersionFull, serverVersion);
    }

    /** The web module's version as major.minor.revision (e.g. 9.1.0). */
    public String getAbsWebVersion() {
        List<Integer> parts = numericParts(absWebVersionFull);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(3, parts.size()); i++) {
            sb.append(i > 0 ? "." : "").append(parts.get(i));
        }
        return sb.toString();
    }

    /** The web module's version as the manifest gives it (e.g. 9.1.0-SNAPSHOT). */
    public String getAbsWebVersionFull() {
        return absWebVersionFull;
    }

    /**
     * @param release    the platform release the module belongs to (named in the message)
     * @param noRevision true: compare major.minor only; false: major.minor.revision
     * @throws InvalidVersionException when the web module's and the server's versions differ or are unknown
     */
    public synchronized void checkVersion(int release, boolean noRevision) throws InvalidVersionException {
        int length = noRevision ? 2 : 3;
        List<Integer> web = numericParts(absWebVersionFull);
        List<Integer> server = numericParts(serverVersion);
        boolean known = web.size() >= length && server.size() >= length;
        if (!known || !web.subList(0, length).equals(server.subList(0, length))) {
            String webText = absWebVersionFull.isEmpty() ? "unknown" : absWebVersionFull;
            String serverText = serverVersion == null || serverVersion.isBlank() ? "unknown" : serverVersion;
            throw new InvalidVersionException("Invalid version (release " + release + ")!\n"
                    + module.getModuleName() + " version: " + webText + "\n"
                    + "ABSSolute Server version: " + serverText + "\n"
                    + "The " + (noRevision ? "major.minor" : "major.minor.revision") + " versions must be the same.");
        }
    }

    private static Manifest readManifest(String realPath, Logger errorLog) {
        if (realPath == null) {
            return null;
        }
        File file = new File(realPath, "META-INF" + File.separator + "MANIFEST.MF");
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return new Manifest(in);
        } catch (Exception e) {
            errorLog.error("Cannot read {}", file, e);
            return null;
        }
    }

    private static List<Integer> numericParts(String version) {
        List<Integer> parts = new ArrayList<>();
        if (version == null) {
            return parts;
        }
        for (String part : version.trim().split("\\.")) {
            String digits = part.replaceFirst("^(\\d+).*$", "$1");
            if (digits.isEmpty() || !Character.isDigit(digits.charAt(0))) {
                break;
            }
            parts.add(Integer.parseInt(digits));
            if (digits.length() != part.length()) {
                break;
            }
        }
        return parts;
    }
}
