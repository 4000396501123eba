package zenmelix.wallpaper.yinghns;

public final class R {
    public static final class array {
        public static final int cube2_shapenames=0x7f050000;
        public static final int cube2_shapeprefix=0x7f050001;
        public static final int num_entries_list_preference=0x7f050002;
        public static final int num_entryvalues_list_preference=0x7f050003;
        public static final int speed_entries_list_preference=0x7f050004;
        public static final int speed_entryvalues_list_preference=0x7f050005;
        public static final int cubepoints=0x7f050006;
        public static final int cubelines=0x7f050007;
        public static final int dodecahedronpoints=0x7f050008;
        public static final int dodecahedronlines=0x7f050009;
        public static final int shake_text=0x7f05000a;
        public static final int shake_v=0x7f05000b;
        public static final int shamrock_text=0x7f05000c;
        public static final int shamrock_v=0x7f05000d;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int back_toast=0x7f020000;
        public static final int backall=0x7f020001;
        public static final int backfondseek=0x7f020002;
        public static final int buttonface=0x7f020003;
        public static final int gradient12=0x7f020004;
        public static final int ic_launcher_wallpaper=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int icontoast=0x7f020007;
        public static final int logo=0x7f020008;
        public static final int sfondo=0x7f020009;
        public static final int sham1=0x7f02000a;
        public static final int sham2=0x7f02000b;
        public static final int sham3=0x7f02000c;
        public static final int sham4=0x7f02000d;
        public static final int sham5=0x7f02000e;
        public static final int sham6=0x7f02000f;
        public static final int sparkle=0x7f020010;
    }
    public static final class id {
        public static final int ScrollView01=0x7f080000;
        public static final int main_view=0x7f080001;
        public static final int iconshape=0x7f080002;
        public static final int textLabelone=0x7f080003;
        public static final int textLabeltwo=0x7f080004;
        public static final int buttongoto=0x7f080005;
        public static final int buttonclose=0x7f080006;
        public static final int layout_root=0x7f080007;
        public static final int textDialog=0x7f080008;
        public static final int buttDialog=0x7f080009;
        public static final int toast_layout_root=0x7f08000a;
        public static final int image=0x7f08000b;
        public static final int text=0x7f08000c;
    }
    public static final class layout {
        public static final int info=0x7f030000;
        public static final int simpledialog=0x7f030001;
        public static final int toast_layout=0x7f030002;
    }
    public static final class string {
        public static final int wallpapers=0x7f060000;
        public static final int wallpaper_cube1=0x7f060001;
        public static final int wallpaper_cube2=0x7f060002;
        public static final int wallpaper_cube3=0x7f060003;
        public static final int cube2_settings=0x7f060004;
        public static final int cube2_settings_title=0x7f060005;
        public static final int cube2_settings_summary=0x7f060006;
        public static final int shamrock_desc=0x7f060007;
        public static final int messhelpexteso=0x7f060008;
        public static final int messhelpapp=0x7f060009;
        public static final int gotolw=0x7f06000a;
    }
    public static final class style {
        public static final int LabelText=0x7f070000;
        public static final int LabelIntText=0x7f070001;
        public static final int LabelNoteText=0x7f070002;
        public static final int ButtonText=0x7f070003;
        public static final int ButtonTextSmall=0x7f070004;
        public static final int LayoutPaginaHelp=0x7f070005;
        public static final int listText=0x7f070006;
        public static final int LabelWarningText=0x7f070007;
    }
    public static final class xml {
        public static final int cube1=0x7f040000;
        public static final int cube2=0x7f040001;
        public static final int cube2_settings=0x7f040002;
    }
}
