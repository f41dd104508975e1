// Stand-in for the FishBun image picker library: it hands the system picker's result back as FishBun would.
package com.sangcomz.fishbun.adapter.image;

/** What FishBun.setImageAdapter takes. The stand-in draws no thumbnails, so it asks for nothing. */
public interface ImageAdapter {
}
