/*
 * Pairs a request phase with a message; the companion shares ready-made request, success and error
 * instances.
 */
package com.ixdatra.ui.fragment.theater.vm

// 接口请求的状态包
class ExposureState(
    val exposureApi: ExposureApi,
    // 服务端返回的错误也封装为一个ExposureState，此值为异常信息
    var description: String = ""
) {
    companion object {
        val requestState = ExposureState(ExposureApi.REQUEST)
        val successState = ExposureState(ExposureApi.SUCCESS, "success")
        val errorState = ExposureState(ExposureApi.ERROR)
    }
}
