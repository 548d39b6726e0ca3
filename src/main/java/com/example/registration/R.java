package com.example.registration;

public final class R {
    private R() {}
    public static final class array {
        private array() {}
        public static int languages=2130903040;
    }
    public static final class color {
        private color() {}
        public static int brand_cyan=2131099681;
        public static int brand_cyan_dark=2131099682;
        public static int chip_filter_bg=2131099697;
        public static int chip_filter_text=2131099698;
        public static int colorAccent=2131099699;
        public static int colorBackground=2131099700;
        public static int colorBlack=2131099701;
        public static int colorError=2131099702;
        public static int colorGreen=2131099703;
        public static int colorGrey=2131099704;
        public static int colorInfo=2131099705;
        public static int colorOnBackground=2131099706;
        public static int colorOnError=2131099707;
        public static int colorOnPrimary=2131099708;
        public static int colorOnSecondary=2131099709;
        public static int colorOnSurface=2131099710;
        public static int colorPrimary=2131099711;
        public static int colorPrimaryDark=2131099712;
        public static int colorPrimaryLight=2131099713;
        public static int colorRed=2131099714;
        public static int colorSecondary=2131099715;
        public static int colorSecondaryDark=2131099716;
        public static int colorSecondaryLight=2131099717;
        public static int colorSuccess=2131099718;
        public static int colorSurface=2131099719;
        public static int colorWarning=2131099720;
        public static int colorWhite=2131099721;
        public static int md_background=2131100377;
        public static int md_error=2131100378;
        public static int md_error_container=2131100379;
        public static int md_info=2131100380;
        public static int md_info_container=2131100381;
        public static int md_inverse_on_surface=2131100382;
        public static int md_inverse_primary=2131100383;
        public static int md_inverse_surface=2131100384;
        public static int md_on_background=2131100385;
        public static int md_on_error=2131100386;
        public static int md_on_error_container=2131100387;
        public static int md_on_info_container=2131100388;
        public static int md_on_primary=2131100389;
        public static int md_on_primary_container=2131100390;
        public static int md_on_secondary=2131100391;
        public static int md_on_secondary_container=2131100392;
        public static int md_on_success=2131100393;
        public static int md_on_success_container=2131100394;
        public static int md_on_surface=2131100395;
        public static int md_on_surface_variant=2131100396;
        public static int md_on_tertiary=2131100397;
        public static int md_on_tertiary_container=2131100398;
        public static int md_on_warning=2131100399;
        public static int md_on_warning_container=2131100400;
        public static int md_outline=2131100401;
        public static int md_outline_variant=2131100402;
        public static int md_primary=2131100403;
        public static int md_primary_container=2131100404;
        public static int md_scrim=2131100405;
        public static int md_secondary=2131100406;
        public static int md_secondary_container=2131100407;
        public static int md_success=2131100408;
        public static int md_success_container=2131100409;
        public static int md_surface=2131100410;
        public static int md_surface_container=2131100411;
        public static int md_surface_container_high=2131100412;
        public static int md_surface_variant=2131100413;
        public static int md_tertiary=2131100414;
        public static int md_tertiary_container=2131100415;
        public static int md_warning=2131100416;
        public static int md_warning_container=2131100417;
        public static int purple_200=2131100483;
    }
    public static final class dimen {
        private dimen() {}
        public static int corner_lg=2131165277;
        public static int corner_md=2131165278;
        public static int corner_sm=2131165279;
        public static int elev_appbar=2131165331;
        public static int elev_card=2131165332;
        public static int space_lg=2131165977;
        public static int space_md=2131165978;
        public static int space_sm=2131165979;
        public static int space_xl=2131165980;
        public static int space_xs=2131165981;
        public static int space_xxl=2131165982;
        public static int space_xxs=2131165983;
        public static int text_margin=2131165991;
        public static int touch_target_min=2131166000;
    }
    public static final class drawable {
        private drawable() {}
        public static int bb=2131230842;
        public static int bg_status_pill=2131230843;
        public static int btn_bg=2131230844;
        public static int chip_dark=2131230853;
        public static int chip_status_bg=2131230854;
        public static int circle_primary_container=2131230855;
        public static int fraud=2131230882;
        public static int ic_arrow_back=2131230885;
        public static int ic_check=2131230893;
        public static int ic_download=2131230896;
        public static int ic_email=2131230897;
        public static int ic_facebook=2131230898;
        public static int ic_google=2131230899;
        public static int ic_help=2131230900;
        public static int ic_launcher_background=2131230902;
        public static int ic_launcher_foreground=2131230903;
        public static int ic_location=2131230904;
        public static int ic_person=2131230912;
        public static int ic_queue=2131230913;
        public static int ic_search=2131230914;
        public static int ic_security=2131230916;
        public static int ic_toast_error=2131230917;
        public static int ic_toast_info=2131230918;
        public static int ic_toast_success=2131230919;
        public static int ic_toast_warning=2131230920;
        public static int ic_van=2131230921;
        public static int input_bg=2131230923;
        public static int no_match=2131230983;
        public static int not_quality=2131230984;
        public static int picker_handle=2131230998;
        public static int quality=2131230999;
        public static int red=2131231000;
        public static int saflogo=2131231001;
        public static int scan_reticle=2131231002;
    }
    public static final class id {
        private id() {}
        public static int action_download=2131296317;
        public static int action_explainer=2131296318;
        public static int action_search=2131296325;
        public static int actionsRow=2131296328;
        public static int alreadyHaveAccount=2131296337;
        public static int appNameTextView=2131296343;
        public static int batchBar=2131296353;
        public static int batchChips=2131296354;
        public static int batchToggle=2131296355;
        public static int btnDelete=2131296365;
        public static int btnGrantCamera=2131296366;
        public static int btnRegister=2131296367;
        public static int btnRetry=2131296368;
        public static int btnSyncNow=2131296369;
        public static int btnlogin=2131296370;
        public static int cameraCard=2131296374;
        public static int cameraPermissionMessage=2131296375;
        public static int cameraPermissionPanel=2131296376;
        public static int camera_preview=2131296377;
        public static int cardAssignment=2131296379;
        public static int cardPersonal=2131296380;
        public static int chipFraud=2131296392;
        public static int chipNoMatch=2131296393;
        public static int chipNotQuality=2131296394;
        public static int chipQuality=2131296395;
        public static int chipTotal=2131296396;
        public static int cntPending=2131296404;
        public static int cntPermanent=2131296405;
        public static int cntSent=2131296406;
        public static int companyLayout=2131296408;
        public static int emailLayout=2131296463;
        public static int emptyState=2131296465;
        public static int filterChips=2131296478;
        public static int floatingActionButton=2131296487;
        public static int forgotPassword=2131296489;
        public static int fullNameLayout=2131296492;
        public static int headerIcon=2131296502;
        public static int headerLayout=2131296503;
        public static int icon=2131296511;
        public static int idNumberLayout=2131296514;
        public static int imageView=2131296519;
        public static int inputEmail=2131296524;
        public static int inputLayout=2131296525;
        public static int inputPassword=2131296526;
        public static int inputUsername=2131296527;
        public static int inputUsername2=2131296528;
        public static int itemError=2131296533;
        public static int itemMeta=2131296534;
        public static int itemSerial=2131296535;
        public static int itemStatus=2131296536;
        public static int linearLayout=2131296549;
        public static int locationLayout=2131296552;
        public static int logo=2131296553;
        public static int logoCard=2131296554;
        public static int logout=2131296555;
        public static int lst=2131296556;
        public static int mobiGoLayout=2131296586;
        public static int optionCheck=2131296653;
        public static int optionIcon=2131296654;
        public static int optionText=2131296655;
        public static int passwordLayout=2131296665;
        public static int phone=2131296671;
        public static int phoneLayout=2131296672;
        public static int pickerEmpty=2131296673;
        public static int pickerList=2131296674;
        public static int pickerSearch=2131296675;
        public static int pickerSearchLayout=2131296676;
        public static int pickerTitle=2131296677;
        public static int progressBar=2131296683;
        public static int progressBar2=2131296684;
        public static int queueBadge=2131296687;
        public static int recycler=2131296691;
        public static int rl0=2131296698;
        public static int rowIndex=2131296700;
        public static int rowSerial=2131296701;
        public static int rowStatus=2131296702;
        public static int scanHint=2131296708;
        public static int searchEditText=2131296715;
        public static int searchLayout=2131296716;
        public static int serialLayout=2131296730;
        public static int serialtxt=2131296731;
        public static int spinner=2131296749;
        public static int spinner1=2131296750;
        public static int spinner2=2131296751;
        public static int submit=2131296772;
        public static int subtitle=2131296774;
        public static int summaryCard=2131296775;
        public static int swipeRefresh=2131296777;
        public static int text=2131296792;
        public static int textViewSignUp=2131296799;
        public static int title=2131296810;
        public static int toast_card=2131296813;
        public static int toast_icon=2131296814;
        public static int toast_text=2131296815;
        public static int toolbar=2131296817;
        public static int tvEmpty=2131296829;
        public static int tvName=2131296830;
        public static int tvOffline=2131296831;
        public static int tvVan=2131296832;
        public static int txtInfo=2131296833;
        public static int vanLayout=2131296839;
        public static int versionTextView=2131296840;
    }
    public static final class layout {
        private layout() {}
        public static int activity_login=2131492892;
        public static int activity_main=2131492893;
        public static int activity_progress=2131492894;
        public static int activity_queue=2131492895;
        public static int activity_register=2131492896;
        public static int activity_serial=2131492897;
        public static int activity_splash=2131492898;
        public static int custom_toast=2131492900;
        public static int dialog_searchable_picker=2131492916;
        public static int dropdown_item=2131492917;
        public static int dropdown_search_header=2131492918;
        public static int item_picker_option=2131492921;
        public static int item_queue=2131492922;
        public static int item_report_row=2131492923;
        public static int item_serial_chip=2131492924;
        public static int location_dropdown_item=2131492925;
    }
    public static final class menu {
        private menu() {}
        public static int menu_progress=2131623936;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher=2131689472;
        public static int ic_launcher_round=2131689473;
    }
    public static final class string {
        private string() {}
        public static int Download=2131820544;
        public static int FetchData=2131820545;
        public static int NotQuality=2131820546;
        public static int Quality=2131820547;
        public static int action_download_pdf=2131820575;
        public static int action_search=2131820576;
        public static int app_name=2131820578;
        public static int explainer_body=2131820617;
        public static int explainer_title=2131820618;
        public static int picker_title_format=2131820730;
        public static int report_empty=2131820731;
        public static int report_empty_filtered=2131820732;
        public static int search_hint=2131820733;
        public static int total_scanned=2131820741;
    }
    public static final class style {
        private style() {}
        public static int AppTheme=2131886091;
        public static int AppTheme_DarkStatus=2131886092;
        public static int Shape_App_Large=2131886430;
        public static int Shape_App_Medium=2131886431;
        public static int Shape_App_Pill=2131886432;
        public static int Shape_App_Small=2131886433;
        public static int TextAppearance_App_Body1=2131886503;
        public static int TextAppearance_App_Body2=2131886504;
        public static int TextAppearance_App_Button=2131886505;
        public static int TextAppearance_App_Caption=2131886506;
        public static int TextAppearance_App_Headline1=2131886507;
        public static int TextAppearance_App_Headline2=2131886508;
        public static int TextAppearance_App_Headline3=2131886509;
        public static int TextAppearance_App_Headline4=2131886510;
        public static int TextAppearance_App_Headline5=2131886511;
        public static int TextAppearance_App_Headline6=2131886512;
        public static int TextAppearance_App_Overline=2131886513;
        public static int TextAppearance_App_Subtitle1=2131886514;
        public static int TextAppearance_App_Subtitle2=2131886515;
        public static int Text_Body_Large=2131886496;
        public static int Text_Body_Medium=2131886497;
        public static int Text_Display_Large=2131886498;
        public static int Text_Headline_Medium=2131886499;
        public static int Text_Label_Large=2131886500;
        public static int Text_Title_Large=2131886501;
        public static int Text_Title_Medium=2131886502;
        public static int Widget_App_Button=2131886855;
        public static int Widget_App_Button_Outlined=2131886856;
        public static int Widget_App_Button_Text=2131886857;
        public static int Widget_App_Button_Tonal=2131886858;
        public static int Widget_App_Card=2131886859;
        public static int Widget_App_Card_Elevated=2131886860;
        public static int Widget_App_Chip=2131886861;
        public static int Widget_App_Chip_Batch=2131886862;
        public static int Widget_App_Chip_Filter=2131886863;
        public static int Widget_App_Chip_Serial=2131886864;
        public static int Widget_App_TextInputLayout=2131886865;
        public static int Widget_App_TextInputLayout_ExposedDropdownMenu=2131886866;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules=2132017152;
        public static int data_extraction_rules=2132017153;
        public static int file_paths=2132017154;
        public static int network_security_config=2132017155;
    }
}
