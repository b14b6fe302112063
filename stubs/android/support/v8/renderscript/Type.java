// Stand-in for the RenderScript support library's Type (not served): the size of a 2D U8_4 allocation.
package android.support.v8.renderscript;

public class Type {

    private final int mX;
    private final int mY;

    Type(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /**
     * Does nothing in this stub, unlike the library's Type, which releases its native object.
     */
    public void destroy() {
    }
}
