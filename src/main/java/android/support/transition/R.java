package android.support.transition;

public final class R {

    public static final class id {
        public static final int actions = 2131230746;
        public static final int async = 2131230757;
        public static final int blocking = 2131230762;
        public static final int chronometer = 2131230794;
        public static final int forever = 2131230868;
        public static final int ghost_view = 2131230870;
        public static final int info = 2131230892;
        public static final int italic = 2131230894;
        public static final int line1 = 2131230899;
        public static final int line3 = 2131230900;
        public static final int parent_matrix = 2131230945;
        public static final int save_image_matrix = 2131230972;
        public static final int save_non_transition_alpha = 2131230973;
        public static final int save_scale_type = 2131230974;
        public static final int tag_transition_group = 2131231025;
        public static final int time = 2131231037;
        public static final int title = 2131231038;
        public static final int transition_current_scene = 2131231046;
        public static final int transition_layout_save = 2131231047;
        public static final int transition_position = 2131231048;
        public static final int transition_scene_layoutid_cache = 2131231049;
        public static final int transition_transform = 2131231050;
        public static final int action_container = 2131230734;
        public static final int action_text = 2131230745;
        public static final int right_icon = 2131230969;
        public static final int icon_group = 2131230876;
        public static final int icon = 2131230875;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int notification_background = 2131230936;
        public static final int right_side = 2131230970;
        public static final int notification_main_column = 2131230937;
        public static final int notification_main_column_container = 2131230938;
        public static final int normal = 2131230935;
        public static final int text = 2131231026;
        public static final int text2 = 2131231027;
    }
}
