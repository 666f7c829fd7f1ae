/*
 * Declares the Retrofit contract for the app's HTTP API. Each abstract method maps to one
 * endpoint, and its annotations give the verb, the path, and how each argument becomes a path
 * segment, query parameter, form field or multipart part. Retrofit generates the implementation,
 * so the interface holds no logic. Each returned Observable sends its request when subscribed,
 * emits one result, and sends the request again on every new subscription. Paths that start with a
 * slash resolve from the host root. The two paths without a leading slash resolve relative to the
 * base URL's path. Several names are overloaded, and the argument list then decides which path is
 * called.
 */
package com.cytera.asukabu.service

import com.cytera.asukabu.dto.AkChapterItemDto
import com.cytera.asukabu.dto.AkListChapterDto
import com.cytera.asukabu.dto.AnswersDto
import com.cytera.asukabu.dto.AsukabuDto
import com.cytera.asukabu.dto.AsukabuXDto
import com.cytera.asukabu.dto.AuthDto
import com.cytera.asukabu.dto.BetDto
import com.cytera.asukabu.dto.BlockListDto
import com.cytera.asukabu.dto.BoardThreadsDto
import com.cytera.asukabu.dto.CampaignDto
import com.cytera.asukabu.dto.ChartDto
import com.cytera.asukabu.dto.CommentRepliesDto
import com.cytera.asukabu.dto.CommentsDto
import com.cytera.asukabu.dto.FollowsDto
import com.cytera.asukabu.dto.HeaderRankingDto
import com.cytera.asukabu.dto.InitializeDto
import com.cytera.asukabu.dto.ListUsersDto
import com.cytera.asukabu.dto.MessagesDto
import com.cytera.asukabu.dto.NewsDto
import com.cytera.asukabu.dto.NiceDto
import com.cytera.asukabu.dto.ProfileImageDto
import com.cytera.asukabu.dto.QuestionsDto
import com.cytera.asukabu.dto.QuizzResultDto
import com.cytera.asukabu.dto.QuizzesDto
import com.cytera.asukabu.dto.RandomSignUpDto
import com.cytera.asukabu.dto.RankingDetailDto
import com.cytera.asukabu.dto.RankingDto
import com.cytera.asukabu.dto.ReadAllDto
import com.cytera.asukabu.dto.ReportDto
import com.cytera.asukabu.dto.StampsDto
import com.cytera.asukabu.dto.StockDetailDto
import com.cytera.asukabu.dto.StockDto
import com.cytera.asukabu.dto.StockResultDto
import com.cytera.asukabu.dto.ThreadImage
import com.cytera.asukabu.dto.UserBetDto
import com.cytera.asukabu.dto.UserDto
import com.cytera.asukabu.dto.UserRankingDto
import com.cytera.asukabu.dto.WantHoldDto
import com.cytera.asukabu.dto.WinnersDetailDto

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.Response

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Most endpoints sit under the /x1 or /x2 prefixes, while the sign-in, user, password, device and
 * school endpoints sit at the root.
 */
interface AsukabuService {

    /**
     * All three sign-in methods post to the same path and differ only in which credential fields
     * they send, so the server tells them apart by the field names.
     */
    @POST("/signin.json")
    @FormUrlEncoded
    fun login(
            @Field("email") email: String,
            @Field("password") password: String): Observable<AuthDto>

    @POST("/signin.json")
    @FormUrlEncoded
    fun loginFacebook(
            @Field("facebook_id") id: String,
            @Field("facebook_token") token: String): Observable<AuthDto>

    @POST("/signin.json")
    @FormUrlEncoded
    fun loginTwitter(
            @Field("twitter_id") id: String,
            @Field("twitter_token") token: String,
            @Field("twitter_token_secret") tokenSecret: String): Observable<AuthDto>

    /**
     * The raw Response is returned, so a non-2xx status arrives as a value to inspect instead of
     * an error, and the Void body is always null.
     */
    @DELETE("/signout.json")
    fun signout(): Observable<Response<Void>>

    /**
     * Every map entry becomes one form field, so the caller decides which registration fields are
     * sent.
     */
    @POST("/users.json")
    @FormUrlEncoded
    fun postUsers(@FieldMap fields: Map<String, String>): Observable<UserDto>

    /**
     * This updateUser overload links a Facebook account through its own path. Kotlin picks it
     * because two String arguments match neither the map overload nor the multipart overload.
     */
    @FormUrlEncoded
    @PUT("/users/facebook.json")
    fun updateUser(
            @Field("facebook_id") id: String,
            @Field("facebook_token") token: String): Observable<UserDto>

    /**
     * Unlike the Twitter sign-in, linking also sends the screen name as a fourth field.
     */
    @FormUrlEncoded
    @PUT("/users/twitter.json")
    fun updateUserTwitter(
            @Field("twitter_id") id: String,
            @Field("twitter_token") token: String,
            @Field("twitter_token_secret") tokenSecret: String,
            @Field("twitter_screen_name") screenName: String
    ): Observable<UserDto>

    /**
     * Posts the client OS and a token to the device registration path and parses the reply as
     * RandomSignUpDto.
     */
    @FormUrlEncoded
    @POST("/access_devices/register.json")
    fun randomRegisterScreen(
            @Field("client_os") clientOs: String,
            @Field("token") token: String
    ): Observable<RandomSignUpDto>

    /**
     * Uses the same PUT /users.json as acceptPolicy and the multipart overload, but sends only the
     * fields in the map, so a partial update sends just the keys the caller puts in.
     */
    @FormUrlEncoded
    @PUT("/users.json")
    fun updateUser(@FieldMap fields: Map<String, String>): Observable<UserDto>

    @GET("/x1/users/me.json")
    fun getMyProfile(): Observable<UserDto>

    /**
     * Retrofit writes the Boolean using its string form, so the field goes out as true or false.
     */
    @FormUrlEncoded
    @PUT("/users.json")
    fun acceptPolicy(@Field("is_first_time_visit_nomura") isAccepted: Boolean): Observable<UserDto>

    @Multipart
    @PUT("/users.json")
    fun updateUser(
            @Part("name") name: RequestBody,
            @Part("about_me") aboutMe: RequestBody,
            @Part("email") email: RequestBody,
            @Part("is_receive_email") isReceiveEmail: RequestBody,
            @Part("city") city: RequestBody,
            @Part("investment") investment: RequestBody,
            @Part("thumbnail_url_type") type: RequestBody,
            @Part thumbnail: MultipartBody.Part): Observable<UserDto>

    @GET("/user/thumbnails.json")
    fun thumbnails(): Observable<ProfileImageDto>

    /**
     * Sends the current email and password together with the new password and its confirmation, as
     * four separate form fields.
     */
    @FormUrlEncoded
    @PUT("/password.json")
    fun changePassword(
            @Field("email") email: String,
            @Field("password") password: String,
            @Field("new_password") newPassword: String,
            @Field("new_password_confirmation") confirmation: String): Observable<UserDto>

    @GET("/x1/comments.json")
    fun getPublicComments(@Query("page") page: Int): Observable<CommentsDto>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path.
     * getSections, by contrast, resolves from the host root.
     */
    @GET("akschool/chapters.json")
    fun getChapters(@Query("school_version") schoolVersion: Int): Observable<AkListChapterDto>

    /**
     * chapter_number fills the path segment, and school_version is appended as a query string.
     */
    @GET("/akschool/chapters/{chapter_number}.json")
    fun getSections(@Path("chapter_number") chapterNumber: Int, @Query("school_version") schoolVersion: Int): Observable<AkChapterItemDto>

    @GET("/akschool/chapters/{chapter_number}/sections/{section_number}/quizzes.json")
    fun getQuizzes(@Path("chapter_number") chapterNumber: Int,
                   @Path("section_number") sectionNumber: Int): Observable<QuizzesDto>

    @Multipart
    @POST("/akschool/chapters/{chapter_number}/sections/{section_number}/quizzes.json")
    fun postQuizzes(@Path("chapter_number") chapterNumber: Int,
                   @Path("section_number") sectionNumber: Int,
                   @PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>): Observable<QuizzResultDto>

    /**
     * The request has no body parameters, so the chapter and section in the path make up the whole
     * request. The reply is parsed with the same QuizzResultDto as postQuizzes.
     */
    @POST("/akschool/chapters/{chapter_number}/sections/{section_number}/check.json")
    fun postCheck(@Path("chapter_number") chapterNumber: Int,
                  @Path("section_number") sectionNumber: Int): Observable<QuizzResultDto>

    @GET("/x1/questions.json")
    fun getGlobalQuestions(@Query("page") page: Int): Observable<QuestionsDto>

    /**
     * Returns a single QuestionsDto.Item, not the paged list that the other question endpoints
     * return.
     */
    @GET("/x1/questions/{question_id}.json")
    fun getQuestion(@Path("question_id") id: Long): Observable<QuestionsDto.Item>

    @GET("/x1/answers.json")
    fun getGlobalAnswers(@Query("page") page: Int): Observable<AnswersDto>

    @GET("/x1/questions/{question_id}/answers.json")
    fun getAnswers(@Path("question_id") id: Long, @Query("page") page: Int): Observable<AnswersDto>

    @FormUrlEncoded
    @POST("/x1/questions/{question_id}/answers.json")
    fun postAnswer(@Path("question_id") id: Long, @Field("text") text: String):
            Observable<AnswersDto>

    @GET("/x1/stocks/{stock_id}/questions.json")
    fun getQuestions(@Path("stock_id") stockId: Long, @Query("page") page: Int): Observable<QuestionsDto>

    /**
     * Creating a question is parsed as AnswersDto, the same type postAnswer uses, so callers read
     * the reply through the answers model.
     */
    @FormUrlEncoded
    @POST("/x1/stocks/{stock_id}/questions.json")
    fun postQuestion(@Path("stock_id") stockId: Long, @Field("text") text: String):
            Observable<AnswersDto>

    @GET("/x1/stocks/{stock_id}/answers.json")
    fun getStockAnswers(@Path("stock_id") stockId: Long, @Query("page") page: Int): Observable<AnswersDto>

    @GET("/x1/stocks.json")
    fun getAsukabuX(@Query("page") page: Int): Observable<AsukabuXDto>

    /**
     * The keyword is percent-encoded into the query string.
     */
    @GET("/x1/stocks/search.json")
    fun searchStock(@Query("keyword") keyword: String, @Query("page") page: Int): Observable<AsukabuXDto>

    /**
     * The parameter order is page then keyword, the reverse of searchStock. Because one is an Int
     * and the other a String, a swapped call does not compile.
     */
    @GET("/x1/users/search.json")
    fun searchUsers(@Query("page") page: Int, @Query("keyword") keyword: String): Observable<ListUsersDto>

    @GET("/x1/users/{user_id}/answers.json")
    fun getUserAnswer(@Path("user_id") id: Long, @Query("page") page: Int): Observable<AnswersDto>

    /**
     * postNice and deleteNice share a path, and only the verb decides whether the nice is added or
     * removed. Both parse NiceDto.
     */
    @POST("/x1/answers/{answer_id}/nices.json")
    fun postNice(@Path("answer_id") answerId: Long): Observable<NiceDto>

    @DELETE("/x1/answers/{answer_id}/nices.json")
    fun deleteNice(@Path("answer_id") answerId: Long): Observable<NiceDto>

    @DELETE("/x1/answers/{answer_id}.json")
    fun deleteAnswer(@Path("answer_id") id: Long): Observable<Response<Void>>

    @GET("/x1/users/{user_id}/questions.json")
    fun getUserQuestion(@Path("user_id") id: Long, @Query("page") page: Int): Observable<QuestionsDto>

    @FormUrlEncoded
    @POST("/x1/report.json")
    fun report(@Field("content_type") type: String?,
               @Field("content_id") id: Long): Observable<ReportDto>

    /**
     * This is the second path without a leading slash, so it resolves relative to the base URL's
     * path. The suffix is passed as a query string.
     */
    @GET("campaign/rakuten_url.json")
    fun campaignUrl(@Query("suffix") suffix: String): Observable<CampaignDto>

    @GET("/x1/users/{user_id}.json")
    fun getProfile(@Path("user_id") userId: Long): Observable<UserDto>

    /**
     * type becomes the last path segment, so this one method serves whichever user list the caller
     * names.
     */
    @GET("/x1/users/{user_id}/{type}.json")
    fun getFollow(@Path("user_id") userId: Long,
                  @Path("type") type: String, @Query("page") page: Int): Observable<FollowsDto>

    /**
     * postFollow and deleteFollow share a path, the verb decides follow or unfollow, and both
     * return the target's UserDto.
     */
    @POST("/x1/users/{user_id}/follow.json")
    fun postFollow(@Path("user_id") userId: Long): Observable<UserDto>

    @DELETE("/x1/users/{user_id}/follow.json")
    fun deleteFollow(@Path("user_id") userId: Long): Observable<UserDto>

    @GET("/x1/users/{user_id}/grades.json")
    fun getUserStamp(@Path("user_id") id: Long, @Query("page") page: Int): Observable<StampsDto>

    @POST("/x1/grades/{grade_id}/confirm.json")
    fun postGradeConfirm(@Path("grade_id") gradeId: Long): Observable<Response<Void>>

    /**
     * The path has no .json extension, and the body is typed as String rather than a DTO.
     * SurveyCampaignService declares the same endpoint.
     */
    @GET("/x1/campaign_winners/{id}")
    fun getCampaignWinnerDetail(@Path("id") id: Long): Observable<String>

    @GET("/x2/users/campaign_winners/campaign_results.json")
    fun getCampaignWinners(): Observable<WinnersDetailDto>

    @GET("/x1/initialize.json")
    fun initialize(): Observable<InitializeDto>

    @GET("/x1/asukabu.json")
    fun asukabu(): Observable<AsukabuDto>

    @GET("/x1/asukabu/current.json")
    fun asukabuCurrent(): Observable<StockDto>

    /**
     * buysell is sent as its decimal text. The date is inserted into the path as given and
     * percent-encoded, so the caller must format it.
     */
    @FormUrlEncoded
    @POST("/x1/asukabu/{stock_id}/{date}/bets.json")
    fun bet(@Path("stock_id") stockId: Long,
            @Path("date") date: String,
            @Field("buysell") buysell: Int): Observable<BetDto>

    @GET("/x1/asukabu/{stock_id}/{date}.json")
    fun getStock(@Path("stock_id") stockId: Long, @Path("date") date: String): Observable<StockDto>

    /**
     * getStockFromHistory calls this same GET path but parses the reply as StockDto, whereas this
     * method parses it as StockResultDto.
     */
    @GET("/x1/asukabu/{stock_id}/{date}/mybet.json")
    fun getResult(@Path("stock_id") stockId: Long, @Path("date") date: String): Observable<StockResultDto>

    /**
     * This is a POST with nothing but the path, answered with the same StockResultDto as
     * getResult.
     */
    @POST("/x1/asukabu/{stock_id}/{date}/confirm.json")
    fun postResultConfirm(@Path("stock_id") stockId: Long, @Path("date") date: String): Observable<StockResultDto>

    @GET("/x1/users/{user_id}/stock_holds.json")
    fun getUserHolds(@Path("user_id") id: Long, @Query("page") page: Int): Observable<WantHoldDto>

    @GET("/x1/users/{user_id}/stock_wants.json")
    fun getUserWants(@Path("user_id") id: Long, @Query("page") page: Int): Observable<WantHoldDto>

    /**
     * The chart type is a path segment while the date is a query. getTopixChart and getForexChart
     * use the same shape without a stock id.
     */
    @GET("/x1/stocks/{stock_id}/chart/{type}.json")
    fun getStockChart(@Path("stock_id") stockId: Long,
                      @Path("type") type: String,
                      @Query("date") date: String): Observable<ChartDto>

    @GET("/x1/indices/topix/chart/{type}.json")
    fun getTopixChart(@Path("type") type: String, @Query("date") date: String): Observable<ChartDto>

    @GET("/x1/forex/usdjpy/chart/{type}.json")
    fun getForexChart(@Path("type") type: String, @Query("date") date: String): Observable<ChartDto>

    @GET("/x1/stocks/{stock_id}/details.json")
    fun getStockDetail(@Path("stock_id") stockId: Long): Observable<StockDetailDto>

    @GET("/x1/asukabu/{stock_id}/comments.json")
    fun getComments(@Path("stock_id") stockId: Long,
                    @Query("page") page: Int): Observable<CommentsDto>

    @GET("/x1/asukabu/{stock_id}/{date}/comments.json")
    fun getPickupComments(@Path("stock_id") stockId: Long,
                          @Path("date") date: String,
                          @Query("page") page: Int): Observable<CommentsDto>

    /**
     * post_twitter is an Int form field, sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("/x1/asukabu/{stock_id}/{date}/comments.json")
    fun postComment(@Path("stock_id") stockId: Long,
                    @Path("date") date: String,
                    @Field("text") text: String,
                    @Field("post_twitter") tweet: Int): Observable<CommentRepliesDto>


    /**
     * A GET on the comment resource itself returns its paged replies as CommentsDto.
     */
    @GET("/x1/comments/{comment_id}.json")
    fun getCommentReplies(@Path("comment_id") commentId: Long,
                          @Query("page") page: Int): Observable<CommentsDto>

    @FormUrlEncoded
    @POST("/x1/comments/{comment_id}/reply.json")
    fun postCommentReply(@Path("comment_id") commentId: Long,
                         @Field("text") text: String,
                         @Field("post_twitter") postTwitter: Int): Observable<CommentRepliesDto>

    @GET("/x1/users/{user_id}/sankings.json")
    fun getSankings(
            @Path("user_id") id: Long): Observable<RankingDto>

    @GET("/x1/users/{user_id}/comments.json")
    fun getUserComments(@Path("user_id") userId: Long,
                        @Query("page") page: Int): Observable<CommentsDto>

    @GET("/x1/users/me/comments.json")
    fun getMyUserComment(@Query("page") page: Int): Observable<CommentsDto>

    @GET("/x1/stocks/{stock_id}/news.json")
    fun getNews(@Path("stock_id") stockId: Long,
                @Query("date") date: String,
                @Query("page") page: Int): Observable<NewsDto>

    /**
     * like and removeLike share a path, the verb decides add or remove, and both parse
     * CommentsDto.
     */
    @POST("/x1/comments/{comment_id}/goods.json")
    fun like(@Path("comment_id") commentId: Long): Observable<CommentsDto>

    @DELETE("/x1/comments/{comment_id}/goods.json")
    fun removeLike(@Path("comment_id") commentId: Long): Observable<CommentsDto>

    @DELETE("/x1/comments/{comment_id}.json")
    fun deleteComment(@Path("comment_id") commentId: Long): Observable<Response<Void>>

    @GET("/x1/rankings/{type}.json")
    fun getRanking(@Path("type") type: String,
                   @Query("page") page: Int): Observable<RankingDetailDto>

    @GET("/x1/users/{user_id}/rankings.json")
    fun getUserRanking(@Path("user_id") userId: Long): Observable<UserRankingDto>

    @GET("/x1/users/{user_id}/asukabu/bets.json")
    fun getUserBet(@Path("user_id") userId: Long,
                   @Query("page") page: Int): Observable<UserBetDto>

    /**
     * Four getListSankings overloads choose the path by which of klassId and monthyear are given.
     * With neither, the path is total. With monthyear only, it is monthly/{monthyear}. With
     * klassId only, it is {klass_id}/total. With both, it is {klass_id}/monthly/{monthyear}.
     * Overloads differ in arity or in a leading Long.
     */
    @GET("/x1/sankings/monthly/{monthyear}.json")
    fun getListSankings(@Path("monthyear") monthyear: String,
                        @Query("type") type: String,
                        @Query("page") page: Int): Observable<RankingDetailDto>

    @GET("/x1/sankings/total.json")
    fun getListSankings(
            @Query("type") type: String,
            @Query("page") page: Int): Observable<RankingDetailDto>

    @GET("/x1/sankings/{klass_id}/total.json")
    fun getListSankings(@Path("klass_id") klassId: Long,
                        @Query("type") type: String,
                        @Query("page") page: Int): Observable<RankingDetailDto>

    @GET("/x1/sankings/{klass_id}/monthly/{monthyear}.json")
    fun getListSankings(@Path("klass_id") klassId: Long,
                        @Path("monthyear") monthyear: String,
                        @Query("type") type: String,
                        @Query("page") page: Int): Observable<RankingDetailDto>

    /**
     * The four getHeaderSanking overloads follow the same klassId and monthyear scheme as
     * getListSankings, with userId always first. For example, (userId, "type") resolves to
     * /users/{user_id}/sankings/total.json.
     */
    @GET("/x1/users/{user_id}/sankings/{klass_id}/total.json")
    fun getHeaderSanking(@Path("user_id") userId: Long,
                         @Path("klass_id") klassId: Long,
                         @Query("type") type: String): Observable<HeaderRankingDto>

    @GET("/x1/users/{user_id}/sankings/{klass_id}/monthly/{monthyear}.json")
    fun getHeaderSanking(@Path("user_id") userId: Long,
                         @Path("klass_id") klassId: Long,
                         @Path("monthyear") monthyear: String,
                         @Query("type") type: String): Observable<HeaderRankingDto>

    @GET("/x1/users/{user_id}/sankings/total.json")
    fun getHeaderSanking(@Path("user_id") userId: Long,
                         @Query("type") type: String): Observable<HeaderRankingDto>

    @GET("/x1/users/{user_id}/sankings/monthly/{monthyear}.json")
    fun getHeaderSanking(@Path("user_id") userId: Long,
                         @Path("monthyear") monthyear: String,
                         @Query("type") type: String): Observable<HeaderRankingDto>

    /**
     * Same path as getResult, but the body is read as StockDto, so only the fields that StockDto
     * declares are decoded.
     */
    @GET("/x1/asukabu/{stock_id}/{date}/mybet.json")
    fun getStockFromHistory(@Path("stock_id") stockId: Long,
                            @Path("date") date: String): Observable<StockDto>

    /**
     * The user id travels as a form field here, not in the path.
     */
    @FormUrlEncoded
    @POST("/devices.json")
    fun postPushToken(@Field("user_id") userId: Long,
                      @Field("firebase_token") token: String): Observable<Response<Void>>


    @FormUrlEncoded
    @POST("/password/authenicate.json")
    fun forgotPassword(@Field("email") email: String): Observable<Response<Void>>


    /**
     * Sends the token together with the new password and its confirmation, and the reply is a
     * UserDto.
     */
    @FormUrlEncoded
    @PUT("/password/set.json")
    fun resetPassword(@Field("token") token: String,
                      @Field("new_password") new_password: String,
                      @Field("new_password_confirmation") new_password_confirmation: String): Observable<UserDto>


    @GET("/x2/board_threads.json")
    fun getBoardThreads(@Query("page") page: Int, @Query("order") order: String?): Observable<BoardThreadsDto>


    @GET("/x2/users/{user_id}/board_comments.json")
    fun getUserBoardComment(@Path("user_id") userId: Long,
                            @Query("page") page: Int): Observable<CommentsDto>

    @GET("/x2/users/me/board_comments.json")
    fun getMyBoardComment(@Query("page") page: Int): Observable<CommentsDto>

    @GET("/x2/nomura_board_threads.json")
    fun getNomuraBoardThread(@Query("page") page: Int): Observable<BoardThreadsDto>

    @GET("/x2/messages.json")
    fun message(): Observable<MessagesDto>

    /**
     * addBookmark and deleteBookmark share a path, the verb decides add or remove, and both return
     * the updated thread item.
     */
    @POST("/x1/board_threads/{thread_id}/bookmark.json")
    fun addBookmark(@Path("thread_id") id: Long): Observable<BoardThreadsDto.Item>

    @DELETE("/x1/board_threads/{thread_id}/bookmark.json")
    fun deleteBookmark(@Path("thread_id") id: Long): Observable<BoardThreadsDto.Item>


    /**
     * type is the path segment after me and names which of the user's thread lists is fetched.
     */
    @GET("/x2/users/me/{type}.json")
    fun getMyBoardThreads(@Path("type") type: String?,
                          @Query("page") page: Int): Observable<BoardThreadsDto>

    @GET("/x2/users/{user_id}/{type}.json")
    fun getUserBoardThreads(@Path("user_id") userId: Long,
                            @Path("type") type: String?,
                            @Query("page") page: Int): Observable<BoardThreadsDto>

    /**
     * The fixed order=old query in the URL is kept, and comment_id and page are appended after it.
     */
    @GET("/x1/board_threads/{thread_id}/comments/{suffix}.json?order=old")
    fun getThreadComments(@Path("thread_id") threadId: Long,
                          @Path("suffix") suffix: String,
                          @Query("comment_id") commentId: Long,
                          @Query("page") page: Int): Observable<CommentsDto>

    @GET("/x1/board_threads/{id}.json")
    fun getThreadDetail(@Path("id") id: Long): Observable<BoardThreadsDto.Item>

    /**
     * Returns the single created comment as CommentsDto.Item rather than a page.
     */
    @POST("/x1/board_threads/{thread_id}/comments.json")
    @FormUrlEncoded
    fun postThreadComment(@Path("thread_id") threadId: Long,
                          @Field("text") text: String): Observable<CommentsDto.Item>

    /**
     * Null parts are left out of the multipart body, so a thread can be posted without an image
     * part, for example.
     */
    @Multipart
    @POST("/x2/board_threads.json")
    fun createNewThread(@Part("title") title: RequestBody?,
                        @Part("keyword") keyword: RequestBody?,
                        @Part("text") text: RequestBody?,
                        @Part("thread_image_type") thread_image_type: RequestBody?,
                        @Part threadImage: MultipartBody.Part?): Observable<BoardThreadsDto.Item>

    /**
     * The body is a bare JSON array decoded straight into a List, with no wrapper DTO.
     */
    @GET("/x1/board_threads/default_images.json")
    fun getThreadDefaultImages(): Observable<List<ThreadImage>>

    /**
     * Unlike createNewThread, there is no text part. Null parts are omitted, so fields passed as
     * null are not sent.
     */
    @Multipart
    @PUT("/x1/board_threads/{id}.json")
    fun editBoardThread(@Path("id") id: Long,
                        @Part("title") title: RequestBody?,
                        @Part("keyword") keyword: RequestBody?,
                        @Part("thread_image_type") thread_image_type: RequestBody?,
                        @Part threadImage: MultipartBody.Part?): Observable<BoardThreadsDto.Item>

    @POST("/x2/users/campaign_winners/read_all.json")
    fun readAllSurveyCampaignPopup(): Observable<ReadAllDto>

    //region block user comments
    @GET("/x1/blocks.json")
    fun getBlockList(): Observable<BlockListDto>

    /**
     * The user id is an Int here, while most other user endpoints take a Long, so callers holding
     * a Long must convert it. The body type is Any, so no DTO is mapped.
     */
    @FormUrlEncoded
    @POST("/x1/blocks.json")
    fun blockUserComments(@Field("user_id") userId: Int): Observable<Any>

    /**
     * Removes the block by putting the user id in the path, and the body type is Any.
     */
    @DELETE("/x1/blocks/{user_id}.json")
    fun unblockUserComments(@Path("user_id") userId: Int): Observable<Any>
    //endregion
}
