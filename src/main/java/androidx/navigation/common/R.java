package androidx.navigation.common;

public final class R {
    public static final class attr {
    }

    public static final class styleable {
        public static final int[] navActionAttrIds = {16842753, 16842960, 2130969622};
        public static final int[] navArgAttrIds = {16844014, 2130968578, 2130969448, 2130969962};
        public static final int[] navAttrIds = {2130969729};
        public static final int[] navGraphAttrIds = {16842755, 16843245, 2130968645, 2130969519};
        public static final int[] navigatorAttrIds = {16842960, 2130968977, 2130969044, 2130969057, 2130969264, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969616};
    }
}
