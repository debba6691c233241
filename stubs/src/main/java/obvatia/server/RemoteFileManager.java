// Stand-in for the ABSSolute application server's remote file manager: files of its log folder, streamed through rmiio.
package obvatia.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.SimpleRemoteInputStream;

public class RemoteFileManager {
    public String getLogFolder() {
        return ServerLog.folder();
    }

    public RemoteInputStream getFile(String path) throws IOException {
        return new SimpleRemoteInputStream(new FileInputStream(path));
    }

    public void removeFile(String path) {
        new File(path).delete();
    }
}
