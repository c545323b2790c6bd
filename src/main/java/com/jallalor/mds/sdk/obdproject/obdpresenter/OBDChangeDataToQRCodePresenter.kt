/*
 * Turns an OBD inspection result bean into a URL-encoded QR code content string on a background
 * thread and hands it to a view. A start method stores the context, VIN, a type code and one of
 * two bean kinds in fields, then starts a thread that runs this object. run posts a loading
 * message and builds a DiagnoseResult through one of two parallel sets of private getters. These
 * getters map the bean's text fields to numeric codes, bitmasks and lists, and run then posts a
 * finish message. The handler reads the stored type and result string and calls the view.
 */
package com.jallalor.mds.sdk.obdproject.obdpresenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.jallalor.mds.sdk.R
import com.jallalor.mds.sdk.obdproject.anche.bean.AnCheCheckResultBean
import com.jallalor.mds.sdk.obdproject.anche.bean.JBTCheckResultBean
import com.jallalor.mds.sdk.obdproject.nmobd.NMCheckResultBean
import com.jallalor.mds.sdk.obdproject.view.IOBDChangeDataToQRCodeView
import obdreport.DiagnoseResult
import obdreport.QrcodeContentGenerator
import java.net.URLEncoder
import java.text.SimpleDateFormat

/**
 * Implements Runnable so a start method can pass this same instance to a new Thread; every input
 * and output travels through its fields, not through parameters.
 */
class OBDChangeDataToQRCodePresenter : Runnable {

    private val TAG = OBDChangeDataToQRCodePresenter::class.simpleName

    /**
     * Chooses which bean is converted and which result string the handler shows; only 0
     * (JBT_RESULT_BEAN) and 1 (AN_CHE_RESULT_BEAN) lead to any work.
     */
    private var currentType = 0
    private var jbtCheckResultBean: JBTCheckResultBean? = null
    private var anCheCheckResultBean: AnCheCheckResultBean? = null
    private var nmCheckResultBean: NMCheckResultBean? = null
    private var iObdChangeDataToQRCodeView: IOBDChangeDataToQRCodeView? = null
    private val AN_CHE_RESULT_BEAN = 0X01
    private var JBT_RESULT_BEAN = 0x00
    private val NEW_ENERGY_RESULT_BEAN = 0x02
    /**
     * Result of transformationData: the generator's content URL-encoded as UTF-8, or an empty
     * string after run caught a failure. It is written on the worker thread and read by the
     * handler after LOADING_OVER.
     */
    private var tJbtQRCodeStr: String = ""
    /**
     * Same role as tJbtQRCodeStr for the AnChe path, written by anCheTransformationData.
     */
    private var tAnCheQRCodeStr: String = ""

    /**
     * VIN given by the caller; when non-empty it wins over the bean's own vin in getVinStr and
     * getAnCheVin.
     */
    private var wVin = ""
    /**
     * Used only to load string resources that are compared with bean text; when it is null every
     * context?.getString branch yields null, so those branches can then only match a null field.
     */
    private var context: Context? = null

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that constructs the presenter; that thread must have a looper, and the view callbacks run on
     * it. Messages from one run arrive in send order, so showDataLoading precedes
     * showDataLoadFinish.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                LOADING_START -> {
                    // A null view passed to the start method makes this assertion throw on the
                    // handler's thread.
                    iObdChangeDataToQRCodeView!!.showDataLoading()
                }

                LOADING_OVER -> {
                    tJbtQRCodeStr?.let {
                        // The string passed to the view matches currentType, and for any other
                        // type nothing is shown; after run's catch has fired, the chosen string is
                        // empty and is still passed on.
                        if (currentType == JBT_RESULT_BEAN) {
                            iObdChangeDataToQRCodeView!!.showDataLoadFinish(tJbtQRCodeStr)
                        } else if (currentType == AN_CHE_RESULT_BEAN) {
                            tAnCheQRCodeStr?.let { iObdChangeDataToQRCodeView!!.showDataLoadFinish(it) }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Message codes posted by run: LOADING_START shows the loading state and LOADING_OVER
         * delivers the result.
         */
        private const val LOADING_START = 0
        private const val LOADING_OVER = 2
    }

    /**
     * Fills a DiagnoseResult from jbtCheckResultBean through the getters below, then stores the
     * generated content. A getter can throw, for example through a null bean under !! or a
     * non-numeric mileage in parseInt; such exceptions are not caught here and reach run, which
     * clears tJbtQRCodeStr.
     */
    private fun transformationData() {
        val diagnoseResult = DiagnoseResult()
        diagnoseResult.setTime(getTime())                                        //检测时间：时间戳
        diagnoseResult.setVin(getVinStr())                                         //VIN
        diagnoseResult.setFuelType(getFuelType())                                       //Fuel Type
        diagnoseResult.setMalfunctionIndicator(getMalfunctionIndicator())                           //Malfunction Indicator  [0 不合格 1 合格 2 不支持]
        diagnoseResult.setCommunicate(getCommunicate())                                    //Communication 【0 失败  1 成功 2 通讯故障 3 未连接 4  连接后】
        diagnoseResult.setErrorLightUp(getErrorLightUp())                                  //Error Light Up [0 无 1 有  2 未知]
        diagnoseResult.setGasReadyStatus(getGasReadyStatus())                                //Gas readiness status
        diagnoseResult.setDieselReadyStatus(getDieselReadyStatus())                             //Diesel readiness status
        diagnoseResult.setMileage(getMileage())                                       //Mileage     行驶里程
        diagnoseResult.setCheckResult(getCheckResult())                                   //Check result [0异常(不及格) 1正常（及格）  2未诊断和无诊断]
        diagnoseResult.setNeedRecheck(getIsNeedReCheck())                                 //Is Need ReCheck [0不需要  1需要]
        diagnoseResult.setRecheckResult(getRecheckResult())                                 //Recheck Result [0 不及格 1及格  2未复检]
        diagnoseResult.setRecheckContent(getRecheckContent())                                //ReCheck Content
        diagnoseResult.setVciSn(getVciSn())                                        //vci 硬件的sn
        diagnoseResult.setCountryAndActivatePath(getCountryAndActivatePath())
        diagnoseResult.setLicensePlate(getLicensePlate())                                 //车牌
        diagnoseResult.setDtcCode(getDtcCode())                                      //故障码  空为没有
        // Only generation and encoding are guarded here; if either throws, the exception is
        // printed and tJbtQRCodeStr keeps its earlier value, or the raw content when only encoding
        // threw.
        try {
            val content = QrcodeContentGenerator.generate(diagnoseResult)
            tJbtQRCodeStr = content
            tJbtQRCodeStr = URLEncoder.encode(content, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d(TAG, "tJbtQRCodeStr:" + tJbtQRCodeStr + "    diagnoseResult: " + diagnoseResult.toString())
    }

    /**
     * 安车渠道诊断报告生成二维码
     */
    private fun anCheTransformationData() {
        // Mirrors transformationData field for field using the getAnChe getters, so a rule changed
        // in one path has to be changed in the other to keep both QR codes alike; this path writes
        // no log line.
        val diagnoseResult = DiagnoseResult()
        diagnoseResult.setTime(getAnCheTime())                                       //检测时间：时间戳
        diagnoseResult.setVin(getAnCheVin())                                         //VIN
        diagnoseResult.setFuelType(getAnCheFuelType())                                       //Fuel Type
        diagnoseResult.setMalfunctionIndicator(getAnCheMalfunctionIndicator())                          //Malfunction Indicator  [0 不合格 1 合格 2 不支持]
        diagnoseResult.setCommunicate(getAnCheCommunicate())                                    //Communication 【0 失败  1 成功 2 通讯故障 3 未连接 4  连接后】
        diagnoseResult.setErrorLightUp(getAnCheErrorLightUp())                                  //Error Light Up [0 无 1 有  2 未知]
        diagnoseResult.setGasReadyStatus(getAnCheGasReadyStatus())                               //Gas readiness status
        diagnoseResult.setDieselReadyStatus(getAnCheDieselReadyStatus())                             //Diesel readiness status

        diagnoseResult.setMileage(getAnCheMileage())                                       //Mileage     行驶里程
        diagnoseResult.setCheckResult(getAnCheCheckResult())                                   //Check result [0异常(不及格) 1正常（及格）  2未诊断和无诊断]
        diagnoseResult.setNeedRecheck(getAnCheIsNeedReCheck())                                 //Is Need ReCheck [0不需要  1需要]
        diagnoseResult.setRecheckResult(getAnCheRecheckResult())                                 //Recheck Result [0 不及格 1及格  2未复检]
        diagnoseResult.setRecheckContent(getAnCheRecheckContent())                                //ReCheck Content
        diagnoseResult.setVciSn(getAnCheVciSn())                                        //vci 硬件的sn
        diagnoseResult.setCountryAndActivatePath(getAnCheCountryAndActivatePath())
        diagnoseResult.setLicensePlate(getAnCheLicensePlate())                                 //车牌
        diagnoseResult.setDtcCode(getAnCheDtcCode())                                      //故障码  空为没有
        // Same guard as in transformationData: a failure here leaves tAnCheQRCodeStr at its
        // earlier value, or at the raw content if only encoding threw.
        try {

            val content = QrcodeContentGenerator.generate(diagnoseResult)
            tAnCheQRCodeStr = content
            tAnCheQRCodeStr = URLEncoder.encode(content, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the inputs and starts a new worker thread on each call, and only jbtCheckResultBean
     * is replaced, so type must be 0 for this bean to be used. With type 1 the AnChe path reads
     * whatever anCheCheckResultBean an earlier call left, and a null one ends with an empty
     * string. Every call overwrites the shared fields a running worker reads.
     */
    fun startChangeDataToQRCode(context: Context?, wVin: String, type: Int, jbtCheckResultBean: JBTCheckResultBean?, iObdChangeDataToQRCodeView: IOBDChangeDataToQRCodeView?) {
        this.context = context
        this.wVin = wVin
        currentType = type
        this.jbtCheckResultBean = jbtCheckResultBean
        this.iObdChangeDataToQRCodeView = iObdChangeDataToQRCodeView
        Thread(this).start()
    }

    /**
     * AnChe counterpart of the overload above: it sets only anCheCheckResultBean, so type must be
     * 1 for this bean to be converted.
     */
    fun startChangeDataToQRCode(context: Context?, wVin: String, type: Int, anCheCheckResultBean: AnCheCheckResultBean?, iObdChangeDataToQRCodeView: IOBDChangeDataToQRCodeView?) {
        this.context = context
        this.wVin = wVin
        currentType = type
        this.anCheCheckResultBean = anCheCheckResultBean
        this.iObdChangeDataToQRCodeView = iObdChangeDataToQRCodeView
        Thread(this).start()
    }


    /**
     * Runs on the worker thread. An exception from the conversion is caught here and clears the
     * result string for the current type: the JBT field for type 0, the AnChe field for any other
     * type. LOADING_OVER is sent whether or not conversion succeeded.
     */
    override fun run() {
        mHandler.sendEmptyMessage(LOADING_START)
        try {
            if (currentType == JBT_RESULT_BEAN) {
                transformationData()
            } else if (currentType == AN_CHE_RESULT_BEAN) {
                anCheTransformationData()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            //处理失败 显示数据不完整
            if (currentType == JBT_RESULT_BEAN) tJbtQRCodeStr = "" else tAnCheQRCodeStr = ""
        }
        mHandler.sendEmptyMessage(LOADING_OVER)
    }

    /**
     * 安车   获取时间
     */
    private fun getAnCheTime(): Long {
        // Same conversion as getTime, reading kssj from anCheCheckResultBean.
        return date2TimeStamp(anCheCheckResultBean!!.kssj, "yyyy-MM-dd HH:mm:ss")
    }

    //毫秒数
    private fun getTime(): Long {
        // Start time text in the form yyyy-MM-dd HH:mm:ss, turned into epoch milliseconds by
        // date2TimeStamp; unparsable text yields 0.
        return date2TimeStamp(jbtCheckResultBean!!.kssj, "yyyy-MM-dd HH:mm:ss")
    }

    /**
     * Picks the VIN in priority order: wVin as given (not trimmed), then the bean's vin trimmed,
     * then a run of 17 zeros. A vin made only of spaces is empty after trimming and falls through
     * to the zeros.
     */
    private fun getVinStr(): String {
        var returnStr = ""
        if (!TextUtils.isEmpty(wVin)) {//优先取传入的 wvin
            returnStr = wVin
        } else if (!TextUtils.isEmpty(jbtCheckResultBean?.vin?.trim()?.toString())) {
            returnStr = jbtCheckResultBean!!.vin.trim().toString()
        } else {
            returnStr = "00000000000000000"
        }
        return returnStr
    }

    /**
     * 安车 获取vin
     */
    private fun getAnCheVin(): String {
        // Same priority order as getVinStr, over anCheCheckResultBean.
        var returnStr = ""
        if (!TextUtils.isEmpty(wVin)) {//优先取传入的 wvin
            returnStr = wVin
        } else if (!TextUtils.isEmpty(anCheCheckResultBean?.vin?.trim()?.toString())) {
            returnStr = anCheCheckResultBean!!.vin.trim().toString()
        } else {
            returnStr = "00000000000000000"
        }
        return returnStr;
    }

    /**
     * Any obdTable other than the exact string "0" gives 1, null and other text included; only "0"
     * gives 0.
     */
    private fun getFuelType(): Int {
        return if (jbtCheckResultBean!!.obdTable != "0") 1 else 0
    }

    /**
     * 安车  获取燃油型式
     */
    private fun getAnCheFuelType(): Int {
        // Same mapping as getFuelType.
        return if (anCheCheckResultBean!!.obdTable != "0") 1 else 0
    }

    /**
     * Maps obdxtgzzsq: "合格" to 1 and "不合格" to 0, while null or any other text keeps the default 2.
     */
    private fun getMalfunctionIndicator(): Int {
        var returnInt = 2  //0 不合格 1 合格 2 不支持，默认不支持；
        if (jbtCheckResultBean!!.obdxtgzzsq != null) {
            when (jbtCheckResultBean!!.obdxtgzzsq) {
                "合格" -> {
                    returnInt = 1
                }
                "不合格" -> {
                    returnInt = 0
                }
            }
        }
        return returnInt
    }

    /**
     * 安车 故障指示灯标记
     */
    private fun getAnCheMalfunctionIndicator(): Int {
        // Same mapping as getMalfunctionIndicator, for the AnChe bean.
        var returnInt = 2  //0 不合格 1 合格 2 不支持，默认不支持；
        if (anCheCheckResultBean!!.obdxtgzzsq != null) {
            when (anCheCheckResultBean!!.obdxtgzzsq) {
                "合格" -> {
                    returnInt = 1
                }
                "不合格" -> {
                    returnInt = 0
                }
            }
        }
        return returnInt
    }


    /**
     * Works in two steps. First txjg sets 1 or 0, and other text leaves 0. Then txyy, if it equals
     * one of three resource strings, overrides that with 2, 3 or 4, and the first matching branch
     * wins. For example, a successful txjg with txyy equal to an_che_str_obd_no_find gives 3.
     */
    private fun getCommunicate(): Int {
        var returnInt = 0
        //【0 失败  1 成功 2 通讯故障 3 未连接 4  连接后】
        if (jbtCheckResultBean!!.txjg == "通讯成功") {
            returnInt = 1
        } else if (jbtCheckResultBean!!.txjg == "通讯失败") {
            returnInt = 0;
        }
        when (jbtCheckResultBean!!.txyy) {
            context?.getString(R.string.an_che_str_obd_corruption) -> {
                returnInt = 2
            }
            context?.getString(R.string.an_che_str_obd_no_find) -> {
                returnInt = 3
            }
            context?.getString(R.string.an_che_str_after_connection) -> {
                returnInt = 4
            }
        }
        return returnInt
    }

    /**
     * 安车 获取通信结果
     */
    private fun getAnCheCommunicate(): Int {
        // Same two-step mapping as getCommunicate, with txyy overriding txjg.
        var returnInt = 0
        //【0 失败  1 成功 2 通讯故障 3 未连接 4  连接后】
        if (anCheCheckResultBean!!.txjg == "通讯成功") {
            returnInt = 1
        } else if (anCheCheckResultBean!!.txjg == "通讯失败") {
            returnInt = 0;
        }
        when (anCheCheckResultBean!!.txyy) {
            context?.getString(R.string.an_che_str_obd_corruption) -> {
                returnInt = 2
            }
            context?.getString(R.string.an_che_str_obd_no_find) -> {
                returnInt = 3
            }
            context?.getString(R.string.an_che_str_after_connection) -> {
                returnInt = 4
            }
        }
        return returnInt
    }


    /**
     * 获取故障灯是否点亮
     */
    private fun getErrorLightUp(): Int {
        // Maps obdxtgzzsqbj: "无" to 0 and "有" to 1, while anything else, null included, stays 2.
        var returnInt = 2
        if (jbtCheckResultBean!!.obdxtgzzsqbj != null) {
            when (jbtCheckResultBean!!.obdxtgzzsqbj) {
                "无" -> {
                    returnInt = 0
                }
                "有" -> {
                    returnInt = 1
                }
            }
        }
        return returnInt
    }

    /**
     * 安车  获取故障灯点亮标记
     */
    private fun getAnCheErrorLightUp(): Int {
        // Same mapping as getErrorLightUp, for the AnChe bean.
        var returnInt = 2
        if (anCheCheckResultBean!!.obdxtgzzsqbj != null) {
            when (anCheCheckResultBean!!.obdxtgzzsqbj) {
                "无" -> {
                    returnInt = 0
                }
                "有" -> {
                    returnInt = 1
                }
            }
        }
        return returnInt
    }

    /**
     * 获取是否需要复检
     */
    private fun getIsNeedReCheck(): Int {
        // Returns 1 only when jcjg is "不合格"; "合格", null and any other text give 0. It depends on
        // jcjg alone, not on obddet.
        var returnInt = 0
        when (jbtCheckResultBean!!.jcjg) {
            "合格" -> {
                returnInt = 0
            }
            "不合格" -> {
                returnInt = 1
            }
        }

        return returnInt
    }

    /**
     * 安车 判断是否需要复检
     */
    private fun getAnCheIsNeedReCheck(): Int {
        // Same rule as getIsNeedReCheck.
        var returnInt = 0
        when (anCheCheckResultBean!!.jcjg) {
            "合格" -> {
                returnInt = 0
            }
            "不合格" -> {
                returnInt = 1
            }
        }

        return returnInt
    }

    /**
     * 获取复检结果
     */
    private fun getRecheckResult(): Int {
        // Mapped only when obddet is "复检", and 2 otherwise. getCheckResult uses the opposite test
        // on obddet, so for one bean at most one of the two carries a 0/1 result. Example: obddet
        // "复检" with jcjg "合格" gives a recheck result of 1 and a check result of 2.
        var returnInt = 2
        if (jbtCheckResultBean!!.obddet == "复检") {
            when (jbtCheckResultBean!!.jcjg) {
                "合格" -> {
                    returnInt = 1
                }
                "不合格" -> {
                    returnInt = 0
                }
            }
        }
        return returnInt
    }

    /**
     * 安车  获取复检结果
     */
    private fun getAnCheRecheckResult(): Int {
        // Same rule as getRecheckResult.
        var returnInt = 2
        if (anCheCheckResultBean!!.obddet == "复检") {
            when (anCheCheckResultBean!!.jcjg) {
                "合格" -> {
                    returnInt = 1
                }
                "不合格" -> {
                    returnInt = 0
                }
            }
        }
        return returnInt
    }

    /**
     * 获取重新检测的内容  redetterm
     * 1-8位的数据
     */
    private fun getRecheckContent(): Int {
        // Builds a bitmask by splitting redetterm on single spaces; each token equal to one of
        // seven resource strings sets its bit (0x01, 0x02, 0x08, 0x10, 0x20, 0x40 or 0x80), and
        // repeated tokens set the same bit once. Bit 0x04 comes from jxwwcxm instead. Example: the
        // tokens for an_che_str_communication_failed and an_che_str_obd_corruption give 0x01 |
        // 0x10 = 0x11 (17).
        var returnInt = 0
        if (!TextUtils.isEmpty(jbtCheckResultBean!!.redetterm)) {
            var arrayData = jbtCheckResultBean!!.redetterm.split(" ")
            for (a in arrayData) {
                if (a == context?.getString(R.string.an_che_str_communication_failed)) {
                    returnInt = returnInt or 0x01//这个是为1
                } else if (a == context?.getString(R.string.str_obd_malfunction_indicator_unqualified)) {
                    returnInt = returnInt or 0x02//这个是为2
                } else if (a == context?.getString(R.string.an_che_str_obd_no_find)) {
                    returnInt = returnInt or 0x08
                } else if (a == context?.getString(R.string.an_che_str_obd_corruption)) {
                    returnInt = returnInt or 0x10
                } else if (a == context?.getString(R.string.an_che_str_after_connection)) {
                    returnInt = returnInt or 0x20
                } else if (a == context?.getString(R.string.str_obd_system_indicator_illuminated)) {
                    returnInt = returnInt or 0x40
                } else if (a == context?.getString(R.string.str_permanent_fault_code_for_vi)) {
                    returnInt = returnInt or 0x80
                }
            }
        }
        // 0x04 is set when detModel is not "2" and jxwwcxm splits on ';' into more than three
        // parts. Kotlin keeps trailing empty parts, so "a;b;c;" counts as four and sets the bit,
        // while "a;b;c" does not.
        if (jbtCheckResultBean!!.detModel != "2" && !TextUtils.isEmpty(jbtCheckResultBean!!.jxwwcxm)) {
            var arrayData = jbtCheckResultBean!!.jxwwcxm.split(";")
            if (arrayData.size > 3) {
                returnInt = returnInt or 0x04
            }
        }
        return returnInt
    }

    /**
     * 安车 获取重新检测的内容  redetterm
     * 1-8位的数据
     */
    private fun getAnCheRecheckContent(): Int {
        // Same bit assignments as getRecheckContent, over the AnChe bean.
        var returnInt = 0
        if (!TextUtils.isEmpty(anCheCheckResultBean!!.redetterm)) {
            var arrayData = anCheCheckResultBean!!.redetterm.split(" ")
            for (a in arrayData) {
                if (a == context?.getString(R.string.an_che_str_communication_failed)) {
                    returnInt = returnInt or 0x01//这个是为1
                } else if (a == context?.getString(R.string.str_obd_malfunction_indicator_unqualified)) {
                    returnInt = returnInt or 0x02//这个是为2
                } else if (a == context?.getString(R.string.an_che_str_obd_no_find)) {
                    returnInt = returnInt or 0x08
                } else if (a == context?.getString(R.string.an_che_str_obd_corruption)) {
                    returnInt = returnInt or 0x10
                } else if (a == context?.getString(R.string.an_che_str_after_connection)) {
                    returnInt = returnInt or 0x20
                } else if (a == context?.getString(R.string.str_obd_system_indicator_illuminated)) {
                    returnInt = returnInt or 0x40
                } else if (a == context?.getString(R.string.str_permanent_fault_code_for_vi)) {
                    returnInt = returnInt or 0x80
                }
            }
        }
        if (anCheCheckResultBean!!.detModel != "2" && !TextUtils.isEmpty(anCheCheckResultBean!!.jxwwcxm)) {
            var arrayData = anCheCheckResultBean!!.jxwwcxm.split(";")
            if (arrayData.size > 3) {
                returnInt = returnInt or 0x04
            }
        }
        return returnInt
    }

    /**
     * 获取行驶里程
     */
    private fun getMileage(): Int {
        // Parses milxslc as a base-10 Int, with empty or null giving 0. Text such as "12.5", or
        // digits beyond Int range, makes parseInt throw, which aborts the conversion so that run
        // clears the result.
        var returnInt = 0
        if (!TextUtils.isEmpty(jbtCheckResultBean?.milxslc)) {
            returnInt = Integer.parseInt(jbtCheckResultBean!!.milxslc)
        }
        return returnInt
    }

    /**
     * 安车  获取行驶里程
     */
    private fun getAnCheMileage(): Int {
        // Same parsing as getMileage, with the same exceptions.
        var returnInt = 0
        if (!TextUtils.isEmpty(anCheCheckResultBean?.milxslc)) {
            returnInt = Integer.parseInt(anCheCheckResultBean!!.milxslc)
        }
        return returnInt
    }

    /**
     * 获取诊断结果
     */
    private fun getCheckResult(): Int {
        // Mapped only when obddet is not "复检", and a null obddet counts as not. jcjg then maps
        // "合格" to 1 and "不合格" to 0, and other text stays 2.
        var returnInt = 2
        if (jbtCheckResultBean!!.obddet != "复检") {
            when (jbtCheckResultBean!!.jcjg) {
                "合格" -> {
                    returnInt = 1
                }
                "不合格" -> {
                    returnInt = 0
                }
            }
        }
        return returnInt
    }

    /**
     * 安车 获取诊断结果
     */
    private fun getAnCheCheckResult(): Int {
        // Same rule as getCheckResult.
        var returnInt = 2
        if (anCheCheckResultBean!!.obddet != "复检") {
            when (anCheCheckResultBean!!.jcjg) {
                "合格" -> {
                    returnInt = 1
                }
                "不合格" -> {
                    returnInt = 0
                }
            }
        }
        return returnInt
    }

    /**
     * 获取车牌号
     */
    private fun getLicensePlate(): String {
        // An empty or null hphm gives an empty string, so the plate set on the result is never
        // null.
        var returnStr = ""
        if (!TextUtils.isEmpty(jbtCheckResultBean!!.hphm)) {
            returnStr = jbtCheckResultBean!!.hphm
        }
        return returnStr
    }

    /**
     * 安车 获取车牌号
     */
    private fun getAnCheLicensePlate(): String {
        // Same default as getLicensePlate.
        var returnStr = ""
        if (!TextUtils.isEmpty(anCheCheckResultBean!!.hphm)) {
            returnStr = anCheCheckResultBean!!.hphm
        }
        return returnStr
    }

    /**
     * 获取国家地区和激活路径
     */
    private fun getCountryAndActivatePath(): String {
        // Defaults to "0", not to an empty string, when countryAndActivatePath is empty or null.
        var returnStr = "0"
        if (!TextUtils.isEmpty(jbtCheckResultBean!!.countryAndActivatePath)) {
            returnStr = jbtCheckResultBean!!.countryAndActivatePath
        }
        return returnStr
    }

    /**
     * 安车  获取国家地区和激活路径
     */
    private fun getAnCheCountryAndActivatePath(): String {
        // Same "0" default as getCountryAndActivatePath.
        var returnStr = "0"
        if (!TextUtils.isEmpty(anCheCheckResultBean!!.countryAndActivatePath)) {
            returnStr = anCheCheckResultBean!!.countryAndActivatePath
        }
        return returnStr
    }

    /**
     * 获取vcisn
     */
    private fun getVciSn(): String {
        // An empty or null vcinumber gives an empty string.
        var returnStr = ""
        if (!TextUtils.isEmpty(jbtCheckResultBean!!.vcinumber)) {
            returnStr = jbtCheckResultBean!!.vcinumber
        }
        return returnStr
    }


    /**
     * 安车 获取vcisn
     */
    private fun getAnCheVciSn(): String {
        // Same default as getVciSn.
        var returnStr = ""
        if (!TextUtils.isEmpty(anCheCheckResultBean!!.vcinumber)) {
            returnStr = anCheCheckResultBean!!.vcinumber
        }
        return returnStr
    }

    /**
     * Returns 15, all four bits (1|2|4|8), early when obdxtgzzsq is "不合格" while txjg is neither of
     * the two communication results. It also returns 15 when txyy equals one of three resource
     * strings. Otherwise each ';'-separated jxwwcxm item that exactly matches one of four names
     * ORs in its bit, and unknown items add nothing. Example: "催化器;氧传感器" gives 1 | 2 = 3.
     */
    private fun getGasReadyStatus(): Int {
        var returnInt = 0
        if (jbtCheckResultBean!!.obdxtgzzsq == "不合格"
                && jbtCheckResultBean!!.txjg != "通讯成功"
                && jbtCheckResultBean!!.txjg != "通讯失败") {
            return 15
        }
        // These txyy checks come before jxwwcxm is read, so a matching txyy hides any items listed
        // there.
        if (jbtCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_obd_corruption)) {
            return 15
        } else if (jbtCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_obd_no_find)) {
            return 15
        } else if (jbtCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_after_connection)) {
            return 15
        } else if (!TextUtils.isEmpty(jbtCheckResultBean!!.jxwwcxm)) {
            var arrData = jbtCheckResultBean!!.jxwwcxm.split(";")
            for (a in arrData) {
                when (a) {
                    "催化器" -> {
                        returnInt = returnInt or 1
                    }
                    "氧传感器" -> {
                        returnInt = returnInt or 2
                    }
                    "氧传感器加热器" -> {
                        returnInt = returnInt or 4
                    }
                    "废气再循环(EGR)/可变气门VVT" -> {
                        returnInt = returnInt or 8
                    }
                }
            }
        }
        return returnInt
    }


    /**
     * 安车  获取汽油就绪状态
     */
    private fun getAnCheGasReadyStatus(): Int {
        // Same early returns and bits as getGasReadyStatus, for the AnChe bean.
        var returnInt = 0
        if (anCheCheckResultBean!!.obdxtgzzsq == "不合格"
                && anCheCheckResultBean!!.txjg != "通讯成功"
                && anCheCheckResultBean!!.txjg != "通讯失败") {
            return 15
        }
        if (anCheCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_obd_corruption)) {
            return 15
        } else if (anCheCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_obd_no_find)) {
            return 15
        } else if (anCheCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_after_connection)) {
            return 15
        } else if (!TextUtils.isEmpty(anCheCheckResultBean!!.jxwwcxm)) {
            var arrData = anCheCheckResultBean!!.jxwwcxm.split(";")
            for (a in arrData) {
                when (a) {
                    "催化器" -> {
                        returnInt = returnInt or 1
                    }
                    "氧传感器" -> {
                        returnInt = returnInt or 2
                    }
                    "氧传感器加热器" -> {
                        returnInt = returnInt or 4
                    }
                    "废气再循环(EGR)/可变气门VVT" -> {
                        returnInt = returnInt or 8
                    }
                }
            }
        }
        return returnInt
    }


    /**
     * Same early returns of 15 as getGasReadyStatus, but the item names and bits differ: SCR 1,
     * DOC 2, DPF 4 and 废气再循环(EGR) 8, while POC ORs in 0 and so changes nothing. Example:
     * "SCR;DPF;" gives 1 | 4 = 5, and the trailing empty part matches no name.
     */
    private fun getDieselReadyStatus(): Int {
        var returnInt = 0
        if (jbtCheckResultBean!!.obdxtgzzsq == "不合格"
                && jbtCheckResultBean!!.txjg != "通讯成功"
                && jbtCheckResultBean!!.txjg != "通讯失败") {
            return 15
        }
        if (jbtCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_obd_corruption)) {
            return 15
        } else if (jbtCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_obd_no_find)) {
            return 15
        } else if (jbtCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_after_connection)) {
            return 15
        } else if (!TextUtils.isEmpty(jbtCheckResultBean!!.jxwwcxm)) {
            var arrData = jbtCheckResultBean!!.jxwwcxm.split(";")
            for (a in arrData) {
                when (a) {
                    "POC" -> {
                        returnInt = returnInt or 0
                    }
                    "SCR" -> {
                        returnInt = returnInt or 1
                    }
                    "DOC" -> {
                        returnInt = returnInt or 2
                    }
                    "DPF" -> {
                        returnInt = returnInt or 4
                    }
                    "废气再循环(EGR)" -> {
                        returnInt = returnInt or 8
                    }
                }
            }
        }
        return returnInt
    }


    /**
     * 安车  获取柴油就绪状态
     */
    private fun getAnCheDieselReadyStatus(): Int {
        // Same rules and bits as getDieselReadyStatus, for the AnChe bean.
        var returnInt = 0
        if (anCheCheckResultBean!!.obdxtgzzsq == "不合格"
                && anCheCheckResultBean!!.txjg != "通讯成功"
                && anCheCheckResultBean!!.txjg != "通讯失败") {
            return 15
        }
        if (anCheCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_obd_corruption)) {
            return 15
        } else if (anCheCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_obd_no_find)) {
            return 15
        } else if (anCheCheckResultBean!!.txyy == context?.getString(R.string.an_che_str_after_connection)) {
            return 15
        } else if (!TextUtils.isEmpty(anCheCheckResultBean!!.jxwwcxm)) {
            var arrData = anCheCheckResultBean!!.jxwwcxm.split(";")
            for (a in arrData) {
                when (a) {
                    "POC" -> {
                        returnInt = returnInt or 0
                    }
                    "SCR" -> {
                        returnInt = returnInt or 1
                    }
                    "DOC" -> {
                        returnInt = returnInt or 2
                    }
                    "DPF" -> {
                        returnInt = returnInt or 4
                    }
                    "废气再循环(EGR)" -> {
                        returnInt = returnInt or 8
                    }
                }
            }
        }
        return returnInt
    }

    /**
     * Builds at most ten entries of the form code-status from faultCodeNumber. size is the part
     * count minus one, so the last ';'-separated part is never read and "X1;X2;" yields two codes;
     * the count is then capped at 10. The first empty code ends the list, so "X1;;X2;" yields only
     * X1. With an empty dtcStatus each entry ends in a bare dash, as in "X1-".
     */
    private fun getDtcCode(): MutableList<String> {
        val arrayList: MutableList<String> = mutableListOf()
        var faultCodeNumber = jbtCheckResultBean!!.faultCodeNumber
        var statusStr = jbtCheckResultBean!!.dtcStatus
        if (!TextUtils.isEmpty(faultCodeNumber)) {
            var arrData = faultCodeNumber.split(";").toTypedArray()
            var size = arrData.size - 1
            if (size > 10) {
                size = 10
            }
            if (TextUtils.isEmpty(statusStr)) {
                for (i in 0 until size) {
                    if (!TextUtils.isEmpty(arrData[i])) {
                        arrayList.add("${arrData[i]}-" + "")
                    } else {
                        break
                    }

                }
            } else {
                // Each index i is taken from both arrays; a code without a status entry gets none,
                // as when dtcStatus is empty.
                var arrStatusData = statusStr.split(";").toTypedArray()
                // Each status gets one leading "0": dtcStatus "8;4" turns "X1;X2;" into "X1-08"
                // and "X2-04".
                for (i in 0 until size) {
                    if (!TextUtils.isEmpty(arrData[i])) {
                        arrayList.add("${arrData[i]}-" + (arrStatusData.getOrNull(i)?.let { "0$it" } ?: ""))
                    } else {
                        break
                    }
                }
            }
        }
        return arrayList
    }

    /**
     * 安车  获取故障码
     */
    private fun getAnCheDtcCode(): MutableList<String> {
        // Same splitting, cap and formatting as getDtcCode, over the AnChe bean.
        val arrayList: MutableList<String> = mutableListOf()
        var faultCodeNumber = anCheCheckResultBean!!.faultCodeNumber
        var statusStr = anCheCheckResultBean!!.dtcStatus
        if (!TextUtils.isEmpty(faultCodeNumber)) {
            var arrData = faultCodeNumber.split(";").toTypedArray()
            var size = arrData.size - 1
            if (size > 10) {
                size = 10
            }
            if (TextUtils.isEmpty(statusStr)) {
                for (i in 0 until size) {
                    if (!TextUtils.isEmpty(arrData[i])) {
                        arrayList.add("${arrData[i]}-" + "")
                    } else {
                        break
                    }
                }
            } else {
                var arrStatusData = statusStr.split(";").toTypedArray()
                for (i in 0 until size) {
                    if (!TextUtils.isEmpty(arrData[i])) {
                        arrayList.add("${arrData[i]}-" + (arrStatusData.getOrNull(i)?.let { "0$it" } ?: ""))
                    } else {
                        break
                    }

                }
            }
        }
        return arrayList
    }


    /**
     * Converts a decimal string to lowercase hex and left-pads it with zeros to 2 digits for type
     * 1 or 4 digits for type 2; other types and longer results come back unchanged. Example: "10"
     * gives "a", then "0a" for type 1 and "000a" for type 2. Non-numeric data makes toInt throw.
     */
    private fun changeToHexString(data: String, type: Int): String {
        var base16Str = Integer.toHexString(data.toInt())
        when (type) {
            1 -> {
                if (base16Str.length < 2) {
                    base16Str = "0" + base16Str;
                }
            }
            2 -> {
                if (base16Str.length < 4) {
                    var size = 4 - base16Str.length;
                    for (index in 0 until size) {
                        base16Str = "0" + base16Str;
                    }
                }
            }
            else -> {

            }
        }
        return base16Str
    }


    /**
     * Parses with a SimpleDateFormat in the default locale and time zone, so the same text can
     * give different milliseconds on devices set to different zones. A failure, such as text that
     * does not match the pattern, is printed and returns 0 instead of throwing.
     */
    private fun date2TimeStamp(date_str: String, format_str: String): Long {
        try {
            val sdf = SimpleDateFormat(format_str)
            return sdf.parse(date_str).time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }
}
