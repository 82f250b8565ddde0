/*
 * Covers the consultant's resume and application screens against a local backend that starts once
 * for the class. Before each test the requests start and consultant 10002 logs in. Most tests open
 * MyResumeActivity through open() on a 360×640 dp screen, then tap rows by their words and build
 * each started screen from the intent the previous one started. Results are checked on the
 * screens, in toasts, or in the resume the backend stores under 10002. Every resume a test opens
 * is torn down afterwards, so a later test's reload does not reach a window that is already gone.
 */
package com.zendemex.health.ui.applyconsult

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.google.gson.Gson
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.HomeRequests.click
import com.zendemex.health.ui.home.HomeRequests.tap
import com.zendemex.health.ui.newconsult.ApplyToConsultActivity
import com.zendemex.health.ui.newconsult.ConsultApplyActivity
import com.zendemex.health.ui.newconsult.camera.TakePhotoIdCardActivity
import com.zendemex.ws.bean.CertificatesParser
import com.zendemex.ws.ui.applyconsult.AddCaseTrainingServiceCertificateActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Counsellor resume: MyResumeActivity, opened as the consultant's Me tab opens it, shows the
 * resume the stand-in keeps for the signed-in consultant (after the region list has come); with the parts
 * their own screens save (the ID card's 提交, the region, the start time, a certificate) and the rest typed in,
 * 立即提交 hands it in. The application screens show their words and go on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MyResumeActivityTest {

    @Before
    fun logIn() {
        // The requests start before logging in, the same order the app's start uses.
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10002")
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theResumeShowsTheConsultantsNameWordsAndMobile() {
        val activity = open()
        // The mobile number fills in once the resume arrives, so the test waits for non-empty
        // text.
        val mobile = await {
            activity.findViewById<TextView>(R.id.tv_phone_number).text.toString().takeIf { it.isNotEmpty() }
        }
        assertEquals("13800000002", mobile)
        assertEquals("王老师", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("国家二级心理咨询师", activity.findViewById<TextView>(R.id.tv_desc).text.toString())
        // each row's words open its screen or its choice
        val root = activity.window.decorView
        // "更换" appearing means the avatar row has been laid out with its words.
        awaitText("更换") { root }
        assert(activity.findViewById<View>(R.id.iv_avatar).height > 0)
        // The certificate row shows either an empty-state label or a title, depending on whether
        // the stored resume has certificates, so the test taps whichever is showing.
        val certificate = if (activity.findViewById<View>(R.id.tv_not_data_certificate).isShown) R.id.tv_not_data_certificate else R.id.tv_title_certificate
        for ((words, screen) in listOf(R.id.tv_id_card_upload to UpLoadIdCardActivity::class.java, R.id.tv_vcr_upload to UpLoadVCRActivity::class.java,
                R.id.tv_change_phone to ModifyUserInfoActivity::class.java,
                certificate to AddCaseTrainingServiceCertificateActivity::class.java)) {
            val row = activity.findViewById<TextView>(words)
            // Taps the row's parent by its words, the way a user taps the whole row.
            tap(row.parent as View, row.text.toString())
            // Each tap starts exactly one screen; reading nextStartedActivity consumes it, so the
            // next row's check sees only its own.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // The work start time row opens a date dialog rather than a screen.
        tap(root, activity.findViewById<TextView>(R.id.tv_work_start_time).text.toString())
        // the date dialog's one close picture closes it
        val dates = await { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        awaitText("确定") { dates.window!!.decorView }
        // A dialog left open would be found by the next getLatestDialog wait, so this one is
        // closed first.
        HomeRequests.closeByItsPicture(dates)
        // The region text appears only after the region list has arrived.
        val region = await { activity.findViewById<TextView>(R.id.tv_province).text.toString().takeIf { it.isNotEmpty() } }
        tap(activity.findViewById(R.id.rl_province), region)
        // Tapping the region row must open its chooser dialog.
        await { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theIdCardCameraShowsOnlyItsShutterWhichHandsThePictureBackToBeUploaded() {
        val resume = open()
        val row = resume.findViewById<TextView>(R.id.tv_id_card_upload)
        tap(row.parent as View, row.text.toString())
        val upload = Robolectric.buildActivity(UpLoadIdCardActivity::class.java, shadowOf(resume).nextStartedActivity).setup().get()
        shadowOf(upload.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val card = upload.window.decorView
        // The upload button reads one way with no picture and "重新上传" once one has been uploaded,
        // depending on the stored resume.
        tap(card, if (HomeRequests.onScreen(card, "上传身份证正面")) "上传身份证正面" else "重新上传")
        val sheet = await { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        awaitText("拍摄身份证") { sheet.window!!.decorView }
        tap(sheet.window!!.decorView, "拍摄身份证")
        // The ID card camera is started for a result, so its picture comes back through
        // receiveResult.
        val photo = shadowOf(upload).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(com.zendemex.health.ui.applyconsult.camera.TakePhotoIdCardActivity::class.java, photo.intent).setup().get()
        val screen = camera.window.decorView
        // Only the shutter shows before a shot; retake and save are absent.
        assert(HomeRequests.onScreen(screen, "拍照") && !HomeRequests.onScreen(screen, "重拍") && !HomeRequests.onScreen(screen, "保存"))
        tap(screen, "拍照")
        assert(camera.isFinishing)
        // The camera returns the picture's file path in its result; the bytes are read before
        // handing the result back.
        val picture = java.io.File(shadowOf(camera).resultIntent.getStringExtra("path")!!).readBytes()
        shadowOf(upload).receiveResult(photo.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        // The upload is confirmed by finding bytes identical to the picture among the backend's
        // uploads.
        await { server.state.social.uploads.values.any { it.contentEquals(picture) }.takeIf { it } }
        awaitText("重新上传") { card }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theCertificateFormsDateRowsReadTheirWordsAndOpenTheirDialogs() {
        val resume = open()
        awaitText("更换") { resume.window.decorView }
        val certificate = resume.findViewById<TextView>(if (resume.findViewById<View>(R.id.tv_not_data_certificate).isShown) R.id.tv_not_data_certificate else R.id.tv_title_certificate)
        tap(certificate.parent as View, certificate.text.toString())
        val form = Robolectric.buildActivity(AddCaseTrainingServiceCertificateActivity::class.java, shadowOf(resume).nextStartedActivity).setup().get()
        // a new entry has nothing to delete: its 保存 shows, no 删除
        assert(HomeRequests.onScreen(form.window.decorView, "保存") && !HomeRequests.onScreen(form.window.decorView, "删除"))
        // 添加资质证书 shows its date row; 添加培训经历, as its launcher opens it, its start and end rows
        AddCaseTrainingServiceCertificateActivity.launch(resume, "添加培训经历", -1)
        val training = Robolectric.buildActivity(AddCaseTrainingServiceCertificateActivity::class.java, shadowOf(resume).nextStartedActivity).setup().get()
        // Each date row opens its dialog, which is closed before the next row is tapped, so
        // getLatestDialog always finds the newest one.
        for ((screen, words) in listOf(form to "请选择", training to "培训开始时间", training to "结束时间")) {
            HomeRequests.tapShown(HomeRequests.viewOf(screen.window.decorView, words))
            HomeRequests.closeByItsPicture(await { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } })
        }
        // neither shows 添加服务时长's type row; there, as its launcher opens it, the row reads 选择 and opens its type menu, whose choice it shows
        for (screen in listOf(form, training)) assert(!HomeRequests.onScreen(screen.findViewById<View>(R.id.rl_type_status)))
        AddCaseTrainingServiceCertificateActivity.launch(resume, "添加服务时长", -1)
        val duration = Robolectric.buildActivity(AddCaseTrainingServiceCertificateActivity::class.java, shadowOf(resume).nextStartedActivity).setup().get()
        // The type choices come from the occupation config, so the first choice is read only after
        // the config has arrived.
        val choice = await { duration.viewModel.occupationConfig().value }.serviceDurationTypes[0]
        val type = duration.findViewById<TextView>(R.id.tv_type_status)
        assert(type.text.toString() == "选择" && HomeRequests.onScreen(type))
        tap(duration.findViewById(R.id.rl_type_status), "选择")
        HomeRequests.tapShown(HomeRequests.viewOf(await { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.window!!.decorView, choice))
        // The chosen type replaces the row's "选择" text.
        assertEquals(choice, type.text.toString())
        // the certificate name row shows on 添加资质证书 alone; each form shows its own upload words
        for (screen in listOf(training, duration)) assert(!HomeRequests.onScreen(screen.findViewById<View>(R.id.rl_certificate_title_name)))
        for ((screen, words) in listOf(form to "上传证书", training to "添加证书", duration to "上传证明")) assert(HomeRequests.onScreen(screen.window.decorView, words))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aCertificateIsSavedWithTheNameTypedFor其他AndRefusedWithNoName() {
        val resume = open()
        awaitText("更换") { resume.window.decorView }
        val certificate = resume.findViewById<TextView>(if (resume.findViewById<View>(R.id.tv_not_data_certificate).isShown) R.id.tv_not_data_certificate else R.id.tv_title_certificate)
        tap(certificate.parent as View, certificate.text.toString())
        val form = Robolectric.buildActivity(AddCaseTrainingServiceCertificateActivity::class.java, shadowOf(resume).nextStartedActivity).setup().get()
        val screen = form.window.decorView
        val other = form.findViewById<EditText>(R.id.ed_certificate_other_name)
        // the name row reads its placeholder and no free box shows; with no name chosen 保存 is refused
        assert(HomeRequests.onScreen(screen, "请输入资质名称") && !HomeRequests.onScreen(other))
        // The number is filled in while the name is still empty, so saving fails on the name check
        // alone.
        form.findViewById<EditText>(R.id.et_name1).setText("SP-88120")
        HomeRequests.tapShown(HomeRequests.viewOf(screen, "保存"))
        // The toast is posted to the main looper; idling it makes the toast visible to
        // ShadowToast.
        ShadowLooper.idleMainLooper()
        assertEquals("请输入资质名称", ShadowToast.getTextOfLatestToast())
        // 其他, as the chooser shows it, shows the free box; with a picture from the album, the name typed there is saved
        await { form.viewModel.occupationConfig().value }
        tap(screen, "请输入资质名称")
        HomeRequests.tapShown(HomeRequests.viewOf(await { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.window!!.decorView, "其他"))
        // The free-text name box appears only after "其他" is chosen.
        assert(HomeRequests.onScreen(other))
        other.setText("沙盘游戏治疗师")
        shadowOf(form.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        HomeRequests.tapShown(form.findViewById(R.id.iv_add_img))
        val sheet = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        awaitText("从相册选择") { sheet.window!!.decorView }
        val album = HomeRequests.viewOf(sheet.window!!.decorView, "从相册选择")
        // The album item is clicked through the sheet's list, the way a list item receives a tap.
        assert(HomeRequests.onScreen(album) && sheet.listView.performItemClick(album, sheet.listView.getPositionForView(album), 0))
        // A small file in the cache directory serves as the picked picture.
        val picture = java.io.File(form.cacheDir, "certificate.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(picture)))
        // One child in the certificate list means the picked picture was added.
        await { form.findViewById<android.view.ViewGroup>(R.id.ll_certificate).childCount.takeIf { it == 1 } }
        Thread.sleep(app.health.util.DeviceUtils.TIMEOUT_MS.toLong()) // a user's pace: 保存 takes no tap within 0.8 s of the last
        HomeRequests.tapShown(HomeRequests.viewOf(screen, "保存"))
        awaitText("沙盘游戏治疗师") { resume.window.decorView }
        // The stored resume must hold a certificate with the typed name and the number entered
        // earlier.
        assert((server.state.hospital.resumes["10002"]!!["certificates"] as List<*>).any { (it as Map<*, *>)["name"] == "沙盘游戏治疗师" && it["number"] == "SP-88120" })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aPhotoCancelledInTheCameraAddsNoPicture() {
        val resume = open()
        awaitText("更换") { resume.window.decorView }
        val certificate = resume.findViewById<TextView>(if (resume.findViewById<View>(R.id.tv_not_data_certificate).isShown) R.id.tv_not_data_certificate else R.id.tv_title_certificate)
        tap(certificate.parent as View, certificate.text.toString())
        val form = Robolectric.buildActivity(AddCaseTrainingServiceCertificateActivity::class.java, shadowOf(resume).nextStartedActivity).setup().get()
        shadowOf(form.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // A resolvable capture activity lets the take-a-photo action start a camera intent.
        val camera = android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture"; applicationInfo = android.content.pm.ApplicationInfo() } }
        shadowOf(form.packageManager).addResolveInfoForIntent(android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera)
        HomeRequests.tapShown(form.findViewById(R.id.iv_add_img))
        val sheet = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        awaitText("拍一张") { sheet.window!!.decorView }
        val shoot = HomeRequests.viewOf(sheet.window!!.decorView, "拍一张")
        assert(sheet.listView.performItemClick(shoot, sheet.listView.getPositionForView(shoot), 0))
        val capture = shadowOf(form).nextStartedActivityForResult.intent
        // the camera app had opened its output when the user backed out of it
        form.contentResolver.openOutputStream(capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)!!)!!.close()
        shadowOf(form).receiveResult(capture, android.app.Activity.RESULT_CANCELED, null)
        // Waits out the tap guard and idles the looper, so any work triggered by the cancelled
        // result has a chance to run before the checks.
        Thread.sleep(app.health.util.DeviceUtils.TIMEOUT_MS.toLong())
        ShadowLooper.idleMainLooper()
        // An empty output file must not be uploaded.
        assert(server.state.social.uploads.values.none { it.isEmpty() })
        // A cancelled photo leaves the certificate list empty.
        assertEquals(0, form.findViewById<android.view.ViewGroup>(R.id.ll_certificate).childCount)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theCertificateChooserTappedBeforeItsChoicesCameListsThemOnceTheyHave() {
        val resume = open()
        awaitText("更换") { resume.window.decorView }
        val certificate = resume.findViewById<TextView>(if (resume.findViewById<View>(R.id.tv_not_data_certificate).isShown) R.id.tv_not_data_certificate else R.id.tv_title_certificate)
        tap(certificate.parent as View, certificate.text.toString())
        val form = Robolectric.buildActivity(AddCaseTrainingServiceCertificateActivity::class.java, shadowOf(resume).nextStartedActivity).setup().get()
        // tapped before the choices have come, the chooser has none; cancelled, and tapped once they have, it lists them
        org.junit.Assert.assertNull(form.viewModel.occupationConfig().value)
        tap(form.window.decorView, "请输入资质名称")
        // The empty chooser is dismissed with the system cancel text, leaving nothing open before
        // the second tap.
        click(await { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.window!!.decorView, form.getString(android.R.string.cancel))
        await { form.viewModel.occupationConfig().value }
        tap(form.window.decorView, "请输入资质名称")
        awaitText("其他") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView }
    }

    @Test
    fun theCompletedResumeIsHandedIn() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Starts the ID card screen with both picture links already given, so its submit can go
        // through without new photos.
        UpLoadIdCardActivity.start(host, "http://127.0.0.1/front.png", "http://127.0.0.1/back.png")
        val idCard = Robolectric.buildActivity(UpLoadIdCardActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitText("提交") { idCard.window.decorView }
        click(idCard.window.decorView, "提交")
        val model = ApplyViewModel()
        // workingYears is sent as a millisecond timestamp, and covers as a JSON array of images.
        model.updateResumeInfo(mapOf("provinceId" to "110000", "cityId" to "110100", "districtId" to "110101", "workingYears" to "1500000000000", "covers" to "[{\"image\":\"http://127.0.0.1/a.png\"}]"))
        // The certificate is serialized to JSON, the form in which the backend stores it in the
        // resume's certificates list.
        model.submit(mapOf("certificates" to Gson().toJson(CertificatesParser("国家二级心理咨询师", "2023001", listOf("http://127.0.0.1/c.png")))))
        model.requestExtraInfo()
        model.requestData()
        // The config's certificate names include the one just submitted.
        assert("国家二级心理咨询师" in await { model.occupationConfig().value }.certificates)
        assertEquals(listOf("擅长领域", "服务人群"), await { model.sortTagList.value }.map { it.name })
        // Waits until the ID card submit has reached the backend's stored resume, then until the
        // certificate list is non-empty.
        val resume = await { server.state.hospital.resumes["10002"]?.takeIf { it["identityCardNationalEmblem"] != null } }
        await { (resume["certificates"] as List<*>).takeIf { it.isNotEmpty() } }

        val activity = open()
        // "已上传" shows only after the resume reloads with the ID card stored.
        await { activity.findViewById<TextView>(R.id.tv_id_card_upload).text.toString().takeIf { it == "已上传" } }
        activity.findViewById<EditText>(R.id.ed_email).setText("wang@example.com")
        activity.findViewById<EditText>(R.id.ed_adress).setText("人民路1号")
        activity.findViewById<EditText>(R.id.ed_id_card_num).setText("110101199003071234")
        activity.findViewById<EditText>(R.id.ed_desc_myself).setText("从业十年，擅长情绪与家庭咨询")
        // awaitText returns the words on screen; the tap uses the exact "立即申请" match among them.
        tap(activity.findViewById(R.id.ll_apply_now), awaitText("立即申请") { activity.window.decorView }.first { it == "立即申请" })
        await { activity.isFinishing.takeIf { it } }
        // The map is the backend's live resume, so after the activity finishes it shows applyStep
        // 1 and the mail typed above.
        assertEquals("1", resume["applyStep"])
        assertEquals("wang@example.com", resume["mail"])
    }

    @Test
    fun theApplicationScreensShowTheirWordsAndGoOn() {
        val apply = Robolectric.buildActivity(ConsultApplyActivity::class.java).setup().get()
        // The intro screen's words include "心理咨询师" once "下一步" has appeared.
        assert("心理咨询师" in awaitText("下一步") { apply.window.decorView })
        apply.findViewById<View>(R.id.iv_submit).performClick()
        val auth = Robolectric.buildActivity(ApplyToConsultActivity::class.java, shadowOf(apply).nextStartedActivity).setup().get()
        awaitText("开始认证") { auth.window.decorView }
        shadowOf(auth.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        auth.findViewById<View>(R.id.iv_submit).performClick()
        val photo = shadowOf(auth).nextStartedActivity
        assertEquals(TakePhotoIdCardActivity::class.java.name, photo.component!!.className)
        // the camera's 拍照, 重拍 and 保存, which closes it
        val camera = Robolectric.buildActivity(TakePhotoIdCardActivity::class.java, photo).setup().get()
        awaitText("保存") { camera.window.decorView }
        // Taps shoot, then retake, then save, and save closes the camera.
        for (words in listOf("拍照", "重拍", "保存")) tap(camera.window.decorView, words)
        assert(camera.isFinishing)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UpLoadVCRActivity.start(host)
        val vcr = Robolectric.buildActivity(UpLoadVCRActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assert("上传短片封面" in awaitText("上传介绍短片") { vcr.window.decorView })
        // Submitting with no short film uploaded is refused, and the toast says so.
        click(vcr.window.decorView, "提交")
        ShadowLooper.idleMainLooper()
        assertEquals("请上传介绍短片", ShadowToast.getTextOfLatestToast())
    }

    /** As the consultant's Me tab opens it. */
    private fun open(): MyResumeActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Started from a plain FragmentActivity host, the way the consultant's Me tab starts it,
        // so the test reads the intent that start builds.
        MyResumeActivity.start(host)
        // The controller is kept so close() can take the activity through pause, stop and destroy
        // after the test.
        return Robolectric.buildActivity(MyResumeActivity::class.java, shadowOf(host).nextStartedActivity).setup().also { opened.add(it) }.get()
    }

    /**
     * Filled by open() and emptied only with the test instance, which JUnit makes anew for each
     * test.
     */
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<MyResumeActivity>>()

    /** The resumes a test opened close with it: open, they would take the next test's reload (EventBus) in a window gone. */
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    companion object {
        /**
         * Set by startBackend before any test of the class runs; tests read its stored resumes and
         * uploads.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
