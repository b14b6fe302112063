/*
 * Holds the event-name strings for the app's analytics, grouped into nested static classes by
 * screen or feature, such as home, gallery, editing, camera modes, store, ads and subscription.
 * Every member is a public static final String initialised with a literal, so each is a
 * compile-time constant that javac copies into any class that reads it; changing a value needs
 * those classes rebuilt. The nested classes are namespaces only: nothing here checks that values
 * are unique, and some values repeat across groups. Code reading a field gets its value, not its
 * name, and several values differ from their field names.
 */
package com.miritix.camera.android.analytics;

public class AnalyticsEvents {
    /**
     * 相机使用埋点
     */
    //首页
    public static class Home {
        /**
         * Home screen events; the value of CameraCli here is the same string as
         * CameraVideo.CameraCli, so the two fields cannot be told apart once only the string is
         * seen.
         */
        public static final String HomepageEnt = "HomepageEnt";
        public static final String CameraCli = "CameraCli";
        public static final String EffectsCli = "EffectsCli";
        public static final String GalleryCli = "GalleryCli";
        public static final String BeautyCli = "BeautyCli";
        public static final String EditCli = "EditCli";
        public static final String SlideToCamera = "SlideToCamera";
        public static final String CollageCli = "CollageCli";
        public static final String BannerCli = "BannerCli";
        public static final String SettingCli = "SettingCli";
    }


    //相册
    public static class Gallery {
        /**
         * Gallery screen events; each value is exactly its field name, so a field can be found in
         * event data by searching for its own name.
         */
        public static final String EidtPageEnt = "EidtPageEnt";
        public static final String GalleryAllAlbumsCli = "GalleryAllAlbumsCli";
        public static final String DeletePhotoCli = "DeletePhotoCli";
        public static final String GalleryPhotoCli = "GalleryPhotoCli";
        public static final String SharePhotoCli = "SharePhotoCli";
        public static final String GalleryCameraCli = "GalleryCameraCli";
        public static final String GalleryDelCli = "GalleryDelCli";
        public static final String GalleryShareCli = "GalleryShareCli";
        public static final String GalleryMoreCli = "GalleryMoreCli";
    }

    //以图搜图相册
    public static class ImageEdit {
        /**
         * These album and camera entry values are distinct from Gallery.GalleryAllAlbumsCli and
         * Effects.EffectAllAlbumsCli, so each entry point has its own event name.
         */
        public static final String AllAlbumsCli = "AllAlbumsCli";
        public static final String EditCameraCli = "EditCameraCli";
    }

    //设置
    public static class Setting {
        /**
         * The only settings event in this class.
         */
        public static final String SettingUpgradeCli = "SettingUpgradeCli";
    }

    //特效
    public static class Effects {
        /**
         * Effects screen events; EffectsRecent is the one value here without a Cli or Ent suffix.
         */
        public static final String EffectsEditEnt = "EffectsEditEnt";
        public static final String EffectAllAlbumsCli = "EffectAllAlbumsCli";
        public static final String EffectsCameraCli = "EffectsCameraCli";
        public static final String EffectsTabCli = "EffectsTabCli";
        public static final String EffectsRecent = "EffectsRecent";
    }


    //美颜
    public static class Beauty {
        /**
         * Beauty screen events: one entry, one camera click and one success value.
         */
        public static final String BeautyEditEnt = "BeautyEditEnt";
        public static final String BeautyCameraCli = "BeautyCameraCli";
        public static final String BeautySucc = "BeautySucc";
    }

    //修图
    public static class Edit {
        /**
         * Editor events. Most tools pair a ...Cli value for opening the tool with a ...Used or
         * ...Succ value for applying it, for example SmoothCli with SmoothUsed; nothing here links
         * the two, they are independent strings.
         */
        public static final String AdjustCli = "AdjustCli";
        public static final String AdjustSucc = "AdjustSucc";

        public static final String BodyEditCli = "BodyEditCli";
        public static final String BodySucc = "BodySucc";
        //磨皮
        public static final String SmoothCli = "SmoothCli";
        public static final String SmoothUsed = "SmoothUsed";
        //美白
        public static final String SkinCli = "SkinCli";
        public static final String SkinUsed = "SkinUsed";
        //亮眼
        public static final String SharpenCli = "SharpenCli";
        //脸型
        public static final String FaceliftUsed = "FaceliftUsed";
        //眉毛
        public static final String HairCli = "HairCli";
        public static final String HairUsed = "HairUsed";
        //性感唇
        public static final String SexyCli = "SexyCli";
        public static final String SexyUsed = "SexyUsed";
        //美型
        public static final String FaceliftCli = "FaceliftCli";
        /**
         * EnlargeUsed is declared next to FaceliftCli while FaceliftUsed sits further up; the
         * order of fields carries no meaning to the compiler.
         */
        public static final String EnlargeUsed = "EnlargeUsed";
        //眉毛
        public static final String HairPencilCli = "HairPencilCli";
        //眉毛橡皮擦
        public static final String HairEraserCli = "HairEraserCli";
        /**
         * HairMoreCli and HairPositionClick have no Used partner; note the second ends in Click
         * rather than Cli.
         */
        public static final String HairMoreCli = "HairMoreCli";
        public static final String HairPositionClick = "HairPositionClick";
        //高挑
        public static final String TallerCli = "TallerCli";
        public static final String TallerUsed = "TallerUsed";
        //瘦身
        public static final String SlimCli = "SlimCli";
        public static final String SlimUsed = "SlimUsed";
        //腹肌
        public static final String MaleAbsCli = "MaleAbsCli";
        public static final String MaleAbsUsed = "MaleAbsUsed";
        //腹肌
        public static final String FemaleAbsCli = "FemaleAbsCli";
        /**
         * Male and female abs each have their own Cli and Used values, so the two variants report
         * under different names.
         */
        public static final String FemaleAbsUsed = "FemaleAbsUsed";
        //大胸
        public static final String ChestCli = "ChestCli";
        public static final String ChestUsed = "ChestUsed";


        /**
         * 调节
         */
        //亮度
        public static final String BrightnessCli = "BrightnessCli";
        //对比度
        public static final String ContrastCli = "ContrastCli";
        //饱和度
        public static final String SaturationCli = "SaturationCli";
        //色温
        public static final String TemperatureCli = "TemperatureCli";
        //淡化
        public static final String FadeCli = "FadeCli";
        //晕影
        public static final String VignetteCli = "VignetteCli";


        /**
         * 抠图
         */
        //橡皮擦
        public static final String EraserCli = "EraserCli";

        /**
         * 裁剪
         */
        public static final String CropCli = "CropCli";
        /**
         * The crop values contain a colon, so Crop1_1Used holds "Crop1:1Used"; a colon cannot
         * appear in a Java identifier, which is why the field names use an underscore and differ
         * from the stored strings.
         */
        public static final String Crop1_1Used = "Crop1:1Used";
        public static final String Crop4_3Used = "Crop4:3Used";
        public static final String Crop3_4Used = "Crop3:4Used";
        public static final String Crop16_9Used = "Crop16:9Used";
        public static final String Crop9_16Used = "Crop9:16Used";
        public static final String CropFreeUsed = "CropFreeUsed";

        /**
         * 旋转
         */
        public static final String RotateLeftCli = "RotateLeftCli";
        /**
         * Left, plain and right rotate clicks are three separate values.
         */
        public static final String RotateCli = "RotateCli";
        public static final String RotateRightCli = "RotateRightCli";

        /**
         * 翻转
         */
        //翻转
        public static final String RotateHorizontalCli = "RotateHorizontalCli";

        /**
         * The flip tools follow the Cli/Used pattern, while RotateRotationUsed has no Cli partner
         * in this group.
         */
        public static final String RotateHorizontalUsed = "RotateHorizontalUsed";

        public static final String RotateVerticalCli = "RotateVerticalCli";

        public static final String RotateVerticalUsed = "RotateVerticalUsed";
        public static final String RotateRotationUsed = "RotateRotationUsed";

        /**
         * 模糊
         */
        //模糊
        public static final String BlurCli = "BlurCli";


        /**
         * Filter and sticker events inside the editor; the camera screens have their own values,
         * such as CameraPhoto.PhotoShootFilterUsed.
         */
        public static final String EditFilterEditCli = "EditFilterEditCli";


        public static final String EditFilterUsed = "EditFilterUsed";


        public static final String StickersEditCli = "StickersEditCli";


        public static final String StickersUsed = "StickersUsed";

        /**
         * 文字
         */
        public static final String EditTextCli = "EditTextCli";


        /**
         * Used, Cancel and Confirm are three separate text-tool outcomes.
         */
        public static final String EditTextUsed = "EditTextUsed";
        //取消
        public static final String EditTextCancel = "EditTextCancel";

    /**
     * EditTextConfirm and EditStickerDownloadCli are less indented but still inside Edit, because
     * Edit's closing brace comes after MosaicCannelCli; they are reached as
     * AnalyticsEvents.Edit.EditTextConfirm and AnalyticsEvents.Edit.EditStickerDownloadCli.
     */
    public static final String EditTextConfirm = "EditTextConfirm";
        //贴图下载点击
    public static final String EditStickerDownloadCli = "EditStickerDownloadCli";

        /**
         * 保存
         */
        public static final String EditSave = "EditSave";

        /**
         * 马赛克画笔
         */
        public static final String MosaicCli = "MosaicCli";
        /**
         * 马赛克保存
         */
        public static final String MosaicSaveCli = "MosaicSaveCli";

        /**
         * 马赛克取消
         */
        public static final String MosaicCannelCli = "MosaicCannelCli";

    }


    //编辑页相机页
    public static class CameraPhoto {
        //编辑页进入相机
        public static final String PhotoCameraCli = "PhotoCameraCli";
        /**
         * Every value in CameraPhoto starts with Photo, so none of them collides with a
         * CameraVideo value.
         */
        public static final String PhotoProportionCli = "PhotoProportionCli";
        public static final String PhotoCli = "PhotoCli";
        public static final String PhotoMoreCli = "PhotoMoreCli";
        public static final String PhotoGridCli = "PhotoGridCli";
        public static final String PhotoTimeCli = "PhotoTimeCli";
        public static final String PhotoLightCli = "PhotoLightCli";
        //拍照页进入
        public static final String PhotopageEnt = "PhotopageEnt";
        public static final String PhotoTouchCli = "PhotoTouchCli";
        public static final String PhotostoreCli = "PhotostoreCli";
        public static final String PhotoShootGalleryCli = "PhotoShootGalleryCli";
        public static final String PhotoShootCloseCli = "PhotoShootCloseCli";
        public static final String PhotoShootFilterUsed = "PhotoShootFilterUsed";
        public static final String PhotoShootStickersUsed = "PhotoShootStickersUsed";
        /**
         * The beauty values here end in Use, while the Edit group uses Used, for example
         * PhotoSkinUse against Edit.SkinUsed.
         */
        public static final String PhotoEnlargeUse = "PhotoEnlargeUse";
        public static final String PhotoFaceliftUse = "PhotoFaceliftUse";
        public static final String PhotoSkinUse = "PhotoSkinUse";

    }


    //照片完成页
    public static class PhotoComplete {
        /**
         * Photo result page: one entry, one edit click, and separate save and back clicks.
         */
        public static final String PhotoFinishEnt = "PhotoFinishEnt";
        //编辑图片，已美化
        public static final String OperationCli = "OperationCli";
        public static final String PhotoSaveCli = "PhotoSaveCli";
        public static final String PhotoBackCli = "PhotoBackCli";

    }


    //相机页
    public static class CameraVideo {
        //编辑页进入相机
        public static final String CameraCli = "CameraCli";
        /**
         * Unlike CameraPhoto, most values here carry no mode prefix, for example MoreCli and
         * GridCli, and CameraCli holds the same string as Home.CameraCli.
         */
        public static final String VideoCli = "VideoCli";
        public static final String MoreCli = "MoreCli";
        public static final String GridCli = "GridCli";
        public static final String TimeCli = "TimeCli";
        public static final String LightCli = "LightCli";
        //进入视频界面
        public static final String VideoPageEnt = "VideoPageEnt";
        public static final String ProportionCli = "ProportionCli";
        //进入视频商店点击
        public static final String VideostoreCli = "VideostoreCli";
        //点击切换
        public static final String TouchCli = "TouchCli";
        //拍摄  美颜器
        public static final String FaceliftUse = "FaceliftUse";
        /**
         * FaceliftUse, EnlargeUse, SkinUse, ShootFilterUsed and ShootStickersUsed hold the same
         * strings as the CameraLive fields of the same names.
         */
        public static final String EnlargeUse = "EnlargeUse";
        public static final String SkinUse = "SkinUse";
        //拍摄滤镜
        public static final String ShootFilterUsed = "ShootFilterUsed";

        public static final String ShootStickersUsed = "ShootStickersUsed";
        //拍摄关闭
        public static final String ShootCloseCli = "ShootCloseCli";
        /**
         * ShootGalleryCli and ShootCloseCli differ from the CameraPhoto values only by the missing
         * Photo prefix.
         */
        public static final String ShootGalleryCli = "ShootGalleryCli";
    }


    /**
     * Events for the unfinished-video page; ContinueCli, FinishCli and DeleteCli carry no page
     * prefix, unlike UnfinishPageCloseCli and UnfinishPageCameraCli.
     */
    public static class VideoUnCompletet {
        public static final String VideoUnfinishEnt = "VideoUnfinishEnt";
        public static final String ContinueCli = "ContinueCli";
        public static final String UnfinishPageCloseCli = "UnfinishPageCloseCli";
        public static final String FinishCli = "FinishCli";
        public static final String UnfinishPageCameraCli = "UnfinishPageCameraCli";
        public static final String DeleteCli = "DeleteCli";
    }

    //视频完成页
    public static class VideoComplete {
        /**
         * Video result page; ForwardCli is the only value here without Video in it.
         */
        public static final String VideoFinishEnt = "VideoFinishEnt";
        //视频保存
        public static final String VideoSaveCli = "VideoSaveCli";
        public static final String ForwardCli = "ForwardCli";
        public static final String VideoBackCli = "VideoBackCli";

    }


    //实况缺省页
    public static class CameraLive {
        //编辑页进入相机
        public static final String LiveCameraCli = "LiveCameraCli";
        /**
         * Live mode shares its filter, sticker and beauty values with CameraVideo, so those fields
         * alone do not tell the two modes apart.
         */
        public static final String LiveCli = "LiveCli";
        //进入实况界面
        public static final String LivePageEnt = "LivePageEnt";
        //进入实况商店点击
        public static final String LivestoreCli = "LivestoreCli";
        public static final String LiveCloseCli = "LiveCloseCli";
        //拍摄滤镜
        public static final String ShootFilterUsed = "ShootFilterUsed";

        public static final String ShootStickersUsed = "ShootStickersUsed";
        //拍摄  美颜器
        public static final String FaceliftUse = "FaceliftUse";
        public static final String EnlargeUse = "EnlargeUse";
        public static final String SkinUse = "SkinUse";

    }

    //实况完成页
    public static class LiveComplete {

        //JPG结束页（实况界面退回拍摄后，直接点击“完成”进入实况效果预览界面）
        public static final String LiveFinishEnt = "LiveFinishEnt";

        //调速实况，加文字
//JPG点击“调速”进入编辑状态
        public static final String SpeededCli = "SpeededCli";
//JPG点击“文字”进入编辑状态
        public static final String TextCli = "TextCli";
//JPG点击“保存”保存进入相册
        public static final String LiveSaveCli = "LiveSaveCli";
//JPG点击“返回”退回拍摄
        public static final String LiveBackCli = "LiveBackCli";
    }

    //拼图
    public static class Collage {
        /**
         * Collage events; CollageSave, CollageExit and CollageCancel are three separate values, as
         * are the two flip directions.
         */
        public static final String CollageStartCli = "CollageStartCli";
        public static final String CollageReplace = "CollageReplace";
        public static final String CollageFlipH = "CollageFlipH";
        public static final String CollageFlipV = "CollageFlipV";
        public static final String CollageRotate = "CollageRotate";
        public static final String CollageSwitchBorder = "CollageSwitchBorder";
        public static final String CollageSave = "CollageSave";
        public static final String CollageExit = "CollageExit";
        public static final String CollageCancel = "CollageCancel";
    }

    public static class Notification {
        /**
         * Notification prompt events: one entry and an agree or refuse click.
         */
        public static final String NotificationEnt = "NotificationEnt";
        public static final String AgreeCli = "AgreeCli";
        public static final String RefuseCli = "RefuseCli";
    }

    /**
     * 相机问题
     */
    public static class Flow {
        /**
         * Home-page flow events: a download, a download click and an apply.
         */
        public static final String HomepageFlowDownload = "HomepageFlowDownload";
        public static final String HomepageFlowDownloadCli = "HomepageFlowDownloadCli";
        public static final String HomepageFlowApply = "HomepageFlowApply";
    }


    /**
     * 商店商业化Store
     */
    public static class Store {
        /**
         * Store events for three asset kinds, stickers, filters and AR stickers; each kind has
         * tab, list, apply, download-click and download values, and stickers and AR stickers also
         * have detail-page variants.
         */
        public static final String StoreEntrance = "StoreEntrance";
        /**
         * hotShow is the only value in this class that starts with a lower-case letter.
         */
        public static final String hotShow = "hotShow";
        public static final String StickerShow = "StickerShow";
        public static final String StickerTabCli = "StickerTabCli";
        public static final String StickerlistCli = "StickerlistCli";
        public static final String StickerDetailEnt = "StickerDetailEnt";
        public static final String StickerApply = "StickerApply";
        public static final String StickerDetailApply = "StickerDetailApply";
        public static final String StickerDownloadCli = "StickerDownloadCli";
        public static final String StickerDownload = "StickerDownload";
        public static final String StickerDetailDownloadCli = "StickerDetailDownloadCli";
        public static final String StickerDetailDownload = "StickerDetailDownload";
        public static final String DownloadManageCli = "DownloadManageCli";
        public static final String DownloadManageDeleteCli = "DownloadManageDeleteCli";
        /**
         * The field is FilterShow but its value is FilterListShow, unlike StickerShow and
         * ARStickerShow, whose values match their names.
         */
        public static final String FilterShow = "FilterListShow";
        public static final String FilterTabCli = "FilterTabCli";
        public static final String FilterListCli = "FilterListCli";
        public static final String ShopFilterApply = "ShopFilterApply";
        public static final String ShopFilterDownloadCli = "ShopFilterDownloadCli";
        public static final String ShopFilterDownload = "ShopFilterDownload";
        public static final String ARStickerShow = "ARStickerShow";
        public static final String ARStickerTabCli = "ARStickerTabCli";
        public static final String ARStickerlistCli = "ARStickerlistCli";
        public static final String ARStickerDetailEnt = "ARStickerDetailEnt";
        public static final String ARStickerApply = "ARStickerApply";
        public static final String ARStickerDetailApply = "ARStickerDetailApply";
        public static final String ARStickerDownloadCli = "ARStickerDownloadCli";
        public static final String ARStickerDownload = "ARStickerDownload";
        public static final String ARStickerDetailDownloadCli = "ARStickerDetailDownloadCli";
        public static final String ARStickerDetailDownload = "ARStickerDetailDownload";
    }


    public static class Ad {
        /**
         * Ad events; AdRequest, AdShow and AdCli carry no placement, while the other values name a
         * page.
         */
        public static final String StartPageEnter = "StartPageEnter";
        public static final String StartPageAdShow = "StartPageAdShow";
    
        public static final String AdRequest = "AdRequest";
        public static final String AdShow = "AdShow";
        public static final String AdCli = "AdCli";
        /**
         * Unlike the other values, this one is lower case with underscores:
         * adpage_attached_to_window_pv.
         */
        public static final String AdPage_Attached_To_Window_PV = "adpage_attached_to_window_pv";
    
    
        public static final String PhotoAdCli = "PhotoAdCli";
        public static final String AdchoicepageCli = "AdchoicepageCli";
        public static final String AdchoiceCli = "AdchoiceCli";
    
    
        public static final String BackHomeAdCli = "BackHomeAdCli";

    }

    /**
     * Ab test
     */
    public static class Ab {
        /**
         * Entry events for the first home visit and the first photo page.
         */
        public static final String FirstHomeEnt = "FirstHomeEnt";
        public static final String FirstPhotoPageEnt = "FirstPhotoPageEnt";
    }

    //订阅
    public static class Subscribe {
        /**
         * Subscription events; SubscribeSucc and SubscribeSuccessInfo are two separate values, as
         * are the extend click and extend success.
         */
        public static final String SubscribePageShow = "SubscribePageShow";
        public static final String SubscribeSucc = "SubscribeSucc";
        public static final String SubscribeSuccessInfo = "SubscribeSuccessInfo";
        public static final String SubscribeExtendCli = "SubscribeExtendCli";
        public static final String SubscribeExtendSucc = "SubscribeExtendSucc";
        public static final String SubscribeContinueCli = "SubscribeContinueCli";
        public static final String BottomSubscribeSuccPageShow = "BottomSubscribeSuccPageShow";
        public static final String SecConfirmPageSubscribeBottomCli = "SecConfirmPageSubscribeBottomCli";
        public static final String SecConfirmPageShow = "SecConfirmPageShow";
        public static final String BottomSubscribeCli = "BottomSubscribeCli";
    }
    /**
     * Material unlock and download prompt events.
     */
    public static class DownSource {

        //点击解锁素材按钮
        public static final String UnlockCli = "UnlockCli";
        //素材未解锁
        public static final String DownloadPageEnt = "DownloadPageEnt";
        //素材未解锁（自动下载按钮出现的次数）
        public static final String VipDownloadEnt = "VipDownloadEnt";
        //点击素材未解锁右上角关闭按钮
        public static final String VipDownloadClose = "VipDownloadClose";
    }

    public static class DailyRecommend{
        /**
         * Push events for the daily recommendation: clean, show and click.
         */
        public static final String PushClean = "PushClean";
        public static final String PushShow= "PushShow";
        public static final String PushCli= "PushCli";
    }
    public static class TimeMachine{//时空轮回
        /**
         * GalleryTimeMachineCameraCli keeps Camera in its value, unlike
         * ArtFilter.GalleryArtFilterCameraCli.
         */
        public static final String HomeTimeMachineclick= "HomeTimeMachineclick";
        public static final String TimeMachineVideoShow= "TimeMachineVideoShow";
        public static final String TimeMachineSave= "TimeMachineSave";
        public static final String GalleryTimeMachineCameraCli= "GalleryTimeMachineCameraCli";
    }
    //壁纸
    public static class wallpaper{
        /**
         * The field is HomeWallpaperclick with a lower-case c, but its value is
         * HomeWallpaperClick; the class name also starts lower case, so it is reached as
         * AnalyticsEvents.wallpaper.
         */
        public static final String HomeWallpaperclick= "HomeWallpaperClick";
        public static final String WallCameraCli= "WallCameraCli";
        public static final String WallEditEnt= "WallEditEnt";
        public static final String WallEditCli= "WallEditCli";
        public static final String WallpaperSetCli= "WallpaperSetCli";
        public static final String WallpaperSetSuccess= "WallpaperSetSuccess";
        /**
         * BackHomeCli here is a different string from Ad.BackHomeAdCli.
         */
        public static final String BackHomeCli= "BackHomeCli";
        public static final String QuickEntryCli= "QuickEntryCli";
    }




    public static class ArtFilter{
        /**
         * Art filter events, with separate save values for each output: ArtFilterSaveCli,
         * ArtFilterSaveSucc, ArtFilterSave, and the Video, Live and Photo save clicks.
         */
        public static final String HomeArtFilterclick= "HomeArtFilterclick";
        public static final String ArtFilterCamEnt= "ArtFilterCamEnt";
        public static final String ArtFilterEnt= "ArtFilterEnt";
        public static final String PhotoArtFilCli= "PhotoArtFilCli";
        public static final String ArtFilterSaveCli= "ArtFilterSaveCli";
        public static final String ArtFilterSaveSucc= "ArtFilterSaveSucc";
        public static final String ArtFilterEditEnt= "ArtFilterEditEnt";
        public static final String ArtFilterSave= "ArtFilterSave";
        /**
         * The field name contains Camera but its value is GalleryArtFilterCli, without it.
         */
        public static final String GalleryArtFilterCameraCli= "GalleryArtFilterCli";
        public static final String ArtFilterVideoEnt= "ArtFilterVideoEnt";
        public static final String ArtFilterVideoSaveCli= "ArtFilterVideoSaveCli";
        public static final String ArtFilterLiveEnt= "ArtFilterLiveEnt";
        public static final String ArtFilterLiveSaveCli= "ArtFilterLiveSaveCli";
        public static final String ArtFilterPhotoSaveCli= "ArtFilterPhotoSaveCli";
    }

    public static class FaceSwap{
        /**
         * None of these values contains the class name; they use MyStylist and Face prefixes.
         */
        public static final String MyStylistSave= "MyStylistSave";
        public static final String MyStylistEditEnt= "MyStylistEditEnt";
        public static final String MyStylistCli= "MyStylistCli";
        public static final String FaceCamEnt= "FaceCamEnt";
        public static final String FaceCamPhotoCli= "FaceCamPhotoCli";

        /**
         * Success and failure of face detection are two separate values.
         */
        public static final String FaceDetectSucc= "FaceDetectSucc";
        public static final String FaceDetectFail= "FaceDetectFail";
    }
    public static class Cutout{
        /**
         * Cutout tool events; undo, redo, copy, delete, mirror and size each have their own click
         * value.
         */
        public static final String CutoutCli= "CutoutCli";
        public static final String CutoutEnt= "CutoutEnt";
        public static final String CutoutPhotoCli= "CutoutPhotoCli";
        public static final String CutoutPureUsd= "CutoutPureUsd";
        public static final String CutoutCopyCli= "CutoutCopyCli";
        public static final String CutoutDeleteCli= "CutoutDeleteCli";
        public static final String CutoutRedoCli= "CutoutRedoCli";
        public static final String CutoutUndoCli= "CutoutUndoCli";
        public static final String CutoutEraserCli= "CutoutEraserCli";
        public static final String CutoutMoreCli= "CutoutMoreCli";
        public static final String CutoutMirrorCli= "CutoutMirrorCli";
        public static final String CutoutSizeCli= "CutoutSizeCli";
        public static final String CutoutNextCli= "CutoutNextCli";
        public static final String CutoutTabCli= "CutoutTabCli";
        public static final String CutoutBackgroundCli= "CutoutBackgroundCli";
        public static final String CutoutBackgroundUsed= "CutoutBackgroundUsed" ; //点击使用预设背景图

        /**
         * Confirm, save and skip are the three ways out of the cutout flow that have values here.
         */
        public static final String CutoutConfirmCli= "CutoutConfirmCli";
        public static final String CutoutSaveCli= "CutoutSaveCli";
        public static final String CutoutSkipCli= "CutoutSkipCli";
    }
    public static class Save{
        public static final String EditAdIconShow = "EditAdIconShow";//当广告在编辑菜单底出现时,进行打点
    
        public static final String EditAdIconCli = "EditAdIconCli";//当广告在被点击时,进行打点
    }

}
