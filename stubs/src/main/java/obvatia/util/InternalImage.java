// Stand-in for the ABSSolute platform's stored image (logos, signatures) (maker's library not available).
package obvatia.util;

import java.io.Serializable;

public class InternalImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] internalImageData;

    public InternalImage() {
    }

    public InternalImage(byte[] internalImageData) {
        this.internalImageData = internalImageData;
    }

    public byte[] getInternalImageData() {
        return internalImageData;
    }
}
