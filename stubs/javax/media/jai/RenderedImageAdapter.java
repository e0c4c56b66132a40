/*
 * Stand-in for Java Advanced Imaging, which no package registry serves: only the members JWTgen
 * calls, done with the JDK's own ImageIO TIFF support.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

public class RenderedImageAdapter {
	private final RenderedImage image;

	public RenderedImageAdapter(RenderedImage image) {
		this.image = image;
	}

	public BufferedImage getAsBufferedImage() {
		if (image instanceof BufferedImage)
			return (BufferedImage) image;
		ColorModel model = image.getColorModel();
		WritableRaster raster = model.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
		image.copyData(raster);
		return new BufferedImage(model, raster, model.isAlphaPremultiplied(), null);
	}
}
