// Stand-in for the support library's ExifInterface, which Picasso 2.71828 uses to read a file's
// orientation: the platform ExifInterface does the work.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super( filename );
    }
}
