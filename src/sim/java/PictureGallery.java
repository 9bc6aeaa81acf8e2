import android.net.Uri;
import android.os.ParcelFileDescriptor;
import com.mycompany.mycuteapp.Gallery;
import java.io.FileNotFoundException;

/** The runner's gallery: the tests' one, whose picture an image view can also open and show. */
public class PictureGallery extends Gallery {
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
