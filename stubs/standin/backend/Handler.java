// Stand-in for the app's server (package standin.backend): one /api/... endpoint.
package standin.backend;

import java.util.List;
import java.util.Map;

public interface Handler {

    /** Returns the object sent back as JSON, e.g. Backend.ok(data) or Backend.fail("1"). */
    Object handle(Map<String, String> params, List<Upload> files) throws Exception;

    /** A multipart part that carried a file name. */
    class Upload {
        public final String name, filename;
        public final byte[] data;

        public Upload(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }
}
