package image.rb.crop;

public final class R {
    private R() {}

    public static final class color {
        public static final int background_lib = 0x7f05001d;
        public static final int bar_color = 0x7f050020;
        public static final int button_normal_bg = 0x7f05002a;
        public static final int button_select_bg = 0x7f05002d;
        public static final int button_text_color = 0x7f05002f;
        public static final int shadow_color = 0x7f0500d6;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f06004b;
        public static final int activity_vertical_margin = 0x7f06004c;

        private dimen() {}
    }

    public static final class drawable {
        public static final int background = 0x7f070061;
        public static final int bank = 0x7f070062;
        public static final int btn_crop_operator = 0x7f07006c;
        public static final int btn_crop_pressed = 0x7f07006d;
        public static final int camera_crop_height = 0x7f070070;
        public static final int camera_crop_width = 0x7f070071;
        public static final int card_normal = 0x7f070073;
        public static final int card_pressed = 0x7f070074;
        public static final int card_selector = 0x7f070075;
        public static final int ic_action_rotate_left_press = 0x7f0700d5;
        public static final int ic_action_rotate_left_white = 0x7f0700d6;
        public static final int ic_action_rotate_right_press = 0x7f0700d7;
        public static final int ic_action_rotate_right_white = 0x7f0700d8;
        public static final int ic_crop_cancel = 0x7f0700db;
        public static final int ic_crop_cancel_hover = 0x7f0700dc;
        public static final int ic_crop_done = 0x7f0700dd;
        public static final int ic_crop_done_hover = 0x7f0700de;
        public static final int ic_crop_free = 0x7f0700df;
        public static final int ic_crop_free_hover = 0x7f0700e0;
        public static final int ic_crop_left = 0x7f0700e1;
        public static final int ic_crop_left_hover = 0x7f0700e2;
        public static final int ic_crop_rectangle = 0x7f0700e3;
        public static final int ic_crop_rectangle1 = 0x7f0700e4;
        public static final int ic_crop_rectangle1_hover = 0x7f0700e5;
        public static final int ic_crop_rectangle_hover = 0x7f0700e6;
        public static final int ic_crop_right = 0x7f0700e7;
        public static final int ic_crop_right_hover = 0x7f0700e8;
        public static final int ic_crop_square = 0x7f0700e9;
        public static final int ic_crop_square_hover = 0x7f0700ea;
        public static final int ic_launcher = 0x7f0700ed;
        public static final int ic_left = 0x7f0700ef;
        public static final int ic_right = 0x7f0700f2;
        public static final int indicator_autocrop = 0x7f0700f5;
        public static final int rotate_left_selector = 0x7f07010a;
        public static final int rotate_right_selector = 0x7f07010b;
        public static final int save = 0x7f07010e;
        public static final int selector_crop_button = 0x7f07010f;

        private drawable() {}
    }

    public static final class id {
        public static final int bottom_rel = 0x7f080055;
        public static final int discard = 0x7f080091;
        public static final int free = 0x7f0800b1;
        public static final int image = 0x7f0800d0;
        public static final int rectangle = 0x7f08011e;
        public static final int rectangleubhu = 0x7f08011f;
        public static final int rotateLeft = 0x7f080126;
        public static final int rotateRight = 0x7f080127;
        public static final int save = 0x7f08012a;
        public static final int square = 0x7f08015a;
        public static final int top_trel = 0x7f080178;

        private id() {}
    }

    public static final class layout {
        public static final int cropimage = 0x7f0a0023;
        public static final int main = 0x7f0a0040;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0c0000;
        public static final int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {
        public static final int action_settings = 0x7f0e001e;
        public static final int app_name = 0x7f0e0022;
        public static final int cancel = 0x7f0e0025;
        public static final int hello_world = 0x7f0e004e;
        public static final int no_storage_card = 0x7f0e0051;
        public static final int not_enough_space = 0x7f0e0052;
        public static final int preparing_card = 0x7f0e005b;
        public static final int save = 0x7f0e0068;
        public static final int saving_image = 0x7f0e0069;

        private string() {}
    }

    public static final class style {
        public static final int CropButton = 0x7f0f00ab;

        private style() {}
    }
}
