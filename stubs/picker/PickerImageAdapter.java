// Stand-in image adapter for the FishBun stand-in: the system picker draws its own thumbnails.
package picker;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public class PickerImageAdapter implements ImageAdapter {
}
