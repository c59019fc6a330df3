// Stands in for RecyclerView's LayoutManager as the horizontal bounds check reads it.
package androidx.recyclerview.widget;

import android.view.View;

public abstract class a_2 extends RecyclerView.LayoutManager {
    public int getX() {
        return getWidth();
    }

    public View F(int index) {
        return getChildAt(index);
    }

    /** Left edge including the item decoration. */
    public static int L(View view) {
        return view.getLeft() - ((RecyclerView.LayoutParams) view.getLayoutParams()).mDecorInsets.left;
    }

    /** Right edge including the item decoration. */
    public static int O(View view) {
        return view.getRight() + ((RecyclerView.LayoutParams) view.getLayoutParams()).mDecorInsets.right;
    }
}
