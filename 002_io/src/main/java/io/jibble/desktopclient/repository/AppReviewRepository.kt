/*
 * Forwards app review reads and actions straight to the remote data source; unlike AIRepository it
 * reports no connection state, so errors reach callers untouched.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Review
import io.jibble.desktopclient.service.remote.datasource.RemoteAppReviewDataSource

class AppReviewRepository(
  private val remoteAppReviewDataSource: RemoteAppReviewDataSource,
) : RepositoryProvider() {
  /**
   * Null is passed through from the data source as is.
   */
  suspend fun getAppReview(): Review? =
    remoteAppReviewDataSource.getAppReview()

  suspend fun reviewApplication(
    review: Review,
    platform: String,
  ) =
    remoteAppReviewDataSource.reviewApplication(review, platform)

  suspend fun skipApplicationReview(
    review: Review,
    platform: String,
  ) =
    remoteAppReviewDataSource.skipAppReview(review, platform)
}
