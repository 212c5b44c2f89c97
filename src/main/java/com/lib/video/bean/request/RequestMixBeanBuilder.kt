/*
 * Builds a mix-theater paging request, defaulting to page 1 of 10.
 */
package com.lib.video.bean.request

class RequestMixBeanBuilder {
  var currentPage: Int = 1
  var pageSize: Int = 10

  fun build(): DrawMixTheaterRequestBean {
    return DrawMixTheaterRequestBean(currentPage, pageSize)
  }
}
