package com.Melrirel.SpeedTesterPro;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int banner=0x7f020000;
        public static final int blue_lit=0x7f020001;
        public static final int blue_lit_pressed=0x7f020002;
        public static final int blue_shut=0x7f020003;
        public static final int blue_shut_pressed=0x7f020004;
        public static final int faded_bg=0x7f020005;
        public static final int faded_bg2=0x7f020006;
        public static final int green_lit=0x7f020007;
        public static final int green_lit_pressed=0x7f020008;
        public static final int green_shut=0x7f020009;
        public static final int green_shut_pressed=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int ldc_bg=0x7f02000c;
        public static final int logo=0x7f02000d;
        public static final int logo_pro=0x7f02000e;
        public static final int new_score_hilight=0x7f02000f;
        public static final int proscreen=0x7f020010;
        public static final int red_lit=0x7f020011;
        public static final int red_lit_pressed=0x7f020012;
        public static final int red_shut=0x7f020013;
        public static final int red_shut_pressed=0x7f020014;
        public static final int star=0x7f020015;
        public static final int star_lit=0x7f020016;
        public static final int star_shade=0x7f020017;
        public static final int star_shut=0x7f020018;
        public static final int star_unlit=0x7f020019;
        public static final int tiny_button=0x7f02001a;
        public static final int tiny_button_pressed=0x7f02001b;
        public static final int yellow_lit=0x7f02001c;
        public static final int yellow_lit_pressed=0x7f02001d;
        public static final int yellow_shut=0x7f02001e;
        public static final int yellow_shut_pressed=0x7f02001f;
    }
    public static final class id {
        public static final int Button0=0x7f070017;
        public static final int Button1=0x7f070018;
        public static final int Button2=0x7f070019;
        public static final int Button3=0x7f07001a;
        public static final int Button_HighScores=0x7f070003;
        public static final int Button_Settings=0x7f070005;
        public static final int Button_Start=0x7f070008;
        public static final int Button_Stop=0x7f07000a;
        public static final int CheckBox_SoundOption=0x7f070032;
        public static final int CheckBox_VibrationOption=0x7f070033;
        public static final int Dialog_ScoreGot=0x7f07002a;
        public static final int Dialog_ScoreGotText=0x7f070029;
        public static final int Dialog_ScoreNeeded=0x7f07002c;
        public static final int Dialog_ScoreNeededText=0x7f07002b;
        public static final int EditText_BgColorString=0x7f070030;
        public static final int ImageView_ProScreen=0x7f070028;
        public static final int ImageView_Rank1=0x7f07000d;
        public static final int ImageView_Rank2=0x7f07000f;
        public static final int ImageView_Rank3=0x7f070011;
        public static final int ImageView_Rank4=0x7f070013;
        public static final int ImageView_Rank5=0x7f070015;
        public static final int ImageView_Star1=0x7f070021;
        public static final int ImageView_Star2=0x7f070020;
        public static final int ImageView_Star3=0x7f07001f;
        public static final int ImageView_Star4=0x7f07001e;
        public static final int ImageView_Star5=0x7f07001d;
        public static final int LinearLayout_BgColorPreview=0x7f070031;
        public static final int LinearLayout_Root=0x7f070023;
        public static final int LinearLayout_ScoreRows=0x7f07002d;
        public static final int LinearLayout_StarsLayout=0x7f07000c;
        public static final int RadioGroup_TopScoreChoices=0x7f070035;
        public static final int Root=0x7f070000;
        public static final int Row_Name=0x7f07001c;
        public static final int Row_Position=0x7f07001b;
        public static final int Row_Score=0x7f070022;
        public static final int ScrollView=0x7f070026;
        public static final int Shape=0x7f070001;
        public static final int TableLayout_HighScores=0x7f070025;
        public static final int TextView_BgColorTitle=0x7f07002e;
        public static final int TextView_HighScores=0x7f070002;
        public static final int TextView_HighScoresTitle=0x7f070024;
        public static final int TextView_Info1=0x7f070027;
        public static final int TextView_Rank1=0x7f07000e;
        public static final int TextView_Rank2=0x7f070010;
        public static final int TextView_Rank3=0x7f070012;
        public static final int TextView_Rank4=0x7f070014;
        public static final int TextView_Rank5=0x7f070016;
        public static final int TextView_ScoreTable=0x7f070006;
        public static final int TextView_Settings=0x7f070004;
        public static final int TextView_Start=0x7f070009;
        public static final int TextView_Stop=0x7f07000b;
        public static final int TextView_TickSpeed=0x7f070007;
        public static final int TextView_TopScoreTitle=0x7f070034;
        public static final int TextView_prefix=0x7f07002f;
    }
    public static final class layout {
        public static final int game_view_layout=0x7f030000;
        public static final int high_score_row_layout=0x7f030001;
        public static final int high_score_view_layout=0x7f030002;
        public static final int info_dialog_layout=0x7f030003;
        public static final int main=0x7f030004;
        public static final int score_dialog_layout=0x7f030005;
        public static final int scores_scrollable_view_layout=0x7f030006;
        public static final int settings_dialog_layout=0x7f030007;
        public static final int settings_view_layout=0x7f030008;
    }
    public static final class raw {
        public static final int effect1=0x7f040000;
        public static final int effect2=0x7f040001;
        public static final int effect3=0x7f040002;
        public static final int effect4=0x7f040003;
        public static final int star1=0x7f040004;
        public static final int star2=0x7f040005;
        public static final int star3=0x7f040006;
        public static final int star4=0x7f040007;
        public static final int star5=0x7f040008;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int Dialog_Cancel=0x7f05000a;
        public static final int Dialog_GameOver=0x7f050008;
        public static final int Dialog_NewHighScore=0x7f050007;
        public static final int Dialog_Ok=0x7f05000b;
        public static final int Dialog_Submit=0x7f050009;
        public static final int HighScoreView_Name=0x7f050003;
        public static final int HighScoreView_Score=0x7f050004;
        public static final int HighScoreView_Title=0x7f050005;
        public static final int HighScoreView_Top=0x7f050002;
        public static final int hello=0x7f050000;
        public static final int InfoHeader=0x7f05000e;
        public static final int InfoText=0x7f05000c;
        public static final int LinkToPro=0x7f05000d;
        public static final int SettingsView_Title=0x7f050006;
    }
    public static final class style {
        public static final int InfoTextStyleNormal=0x7f060003;
        public static final int SettingsTextStyleNormal=0x7f060002;
        public static final int TextStyleButton=0x7f060004;
        public static final int TextStyleHeading=0x7f060005;
        public static final int TextStyleLCD=0x7f060000;
        public static final int TextStyleNormal=0x7f060001;
    }
}
