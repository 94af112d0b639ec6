/*
 * Builds Volley requests for the app's REST API, one static factory per endpoint, and supplies
 * error listeners that report failures. Each factory picks an HTTP method, a path under HOST, and
 * the model class the response is parsed into. It then attaches query parameters with param(),
 * form fields with form(), or multipart parts with part(), and returns the request without sending
 * it. Apart from the HOST and TAG constants, the class keeps no shared state. The nested listeners
 * log every failure, then show an alert dialog or a toast depending on the error type.
 */
package com.talderex.pindan.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talderex.artery.utils.NetworkUtils;
import com.talderex.pindan.MainApp;
import com.talderex.pindan.R;
import com.talderex.pindan.model.Comment;
import com.talderex.pindan.model.CommentList;
import com.talderex.pindan.model.CommonReturn;
import com.talderex.pindan.model.Device;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.model.Images;
import com.talderex.pindan.model.NotificationList;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.model.OrderList;
import com.talderex.pindan.model.PartnerList;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.model.Session;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.model.StoryList;
import com.talderex.pindan.model.StoryTimeLineAnonym;
import com.talderex.pindan.model.StoryTimeline;
import com.talderex.pindan.model.User;
import com.talderex.pindan.utils.ApiErrorHelper;
import com.talderex.pindan.utils.BitmapUtils;
import com.talderex.pindan.utils.MiscUtils;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.volley.toolbox.ApiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

import natalya.log.NLog;

/**
 * Every member is static, and each call builds a fresh request. A caller can therefore change one
 * returned request, for example its retry policy, without touching any other.
 */
public class RequestUtils {

    /**
     * Used as the log tag by the error listeners and the debug logging below.
     */
    private static final String TAG = RequestUtils.class.getSimpleName();

    /**
     * Every URL in this class except the one in getUserStatus is built by appending a path to this
     * value. Its base is the system property "pindan.server", read once when the class loads.
     */
    private static final String HOST = System.getProperty("pindan.server", "https://service.example") + "/api";

    /**
     * Asks the server for a login code: a GET on /login/ with the phone number as a query
     * parameter. It shares its path with loginWithCode, and the two are told apart only by method
     * and payload.
     */
    public static PindanRequest<CommonReturn> getAuthorizeCode(String phone, Response.Listener<CommonReturn> responseListener,
                                                  Response.ErrorListener errorListener){
        // With no arguments, format only copies its text, so the URL is simply HOST followed by
        // "/login/".
        String url = String.format(HOST + "/login/");
        PindanRequest<CommonReturn> request = new PindanRequest<>(Request.Method.GET,
                url, CommonReturn.class, responseListener, errorListener);
        request.param("phone", phone);
        return request;
    }

    /**
     * The POST form of /login/. It sends the phone and code as form fields, and the response is
     * parsed into a Session rather than a CommonReturn.
     */
    public static PindanRequest<Session> loginWithCode(String phone, String code, Response.Listener<Session> responseListener,
                                                  Response.ErrorListener errorListener){
        String url = String.format(HOST + "/login/");
        PindanRequest<Session> request = new PindanRequest<>(Request.Method.POST,
                url, Session.class, responseListener, errorListener);
        request.form("phone", phone);
        request.form("code", code);
        return request;
    }

    /**
     * Sends contactInfo unchanged as the single form field "data". Any formatting of the contacts
     * is left to the caller.
     */
    public static PindanRequest<CommonReturn> uploadContactInfo(String contactInfo,
                                                                Response.Listener<CommonReturn> responseListener, Response.ErrorListener errorListener) {
        String url = String.format(HOST + "/contacts/");
        PindanRequest<CommonReturn> request = new PindanRequest<>(Request.Method.POST,
                url, CommonReturn.class, responseListener, errorListener);
        request.form("data", contactInfo);
        return request;
    }

    /**
     * The "~me" segment stands in for the signed-in user's id. This is a bodyless GET on the same
     * path that uploadSetting POSTs to.
     */
    public static PindanRequest<User> getMyInfo(Response.Listener<User> responseListener, Response.ErrorListener errorListener){
        String url = String.format(HOST + "/users/~me");
        PindanRequest<User> request = new PindanRequest<>(Request.Method.GET,
                url, User.class, responseListener, errorListener);
        return request;
    }

    /**
     * Updates the user's name and, optionally, their avatar. With an avatar the request carries
     * multipart parts; without one it carries a plain form field.
     */
    public static PindanRequest<CommonReturn> uploadSetting(String name, Uri avatar,
                                                  Response.Listener<CommonReturn> responseListener,
                                                  Response.ErrorListener errorListener){
        String url = String.format(HOST + "/users/~me");
        PindanRequest<CommonReturn> request = new PindanRequest<>(Request.Method.POST,
                url, CommonReturn.class, responseListener, errorListener);
        NLog.d("requestUtils=request name ==",""+name);
        NLog.d("requestUtils=request avatar ==",""+avatar);
        try {
            // The request body type depends on this branch: avatar present means multipart parts,
            // and a null avatar means a single form field.
            if (avatar!=null){
                    // getImageFile returns null when compression fails. In that case the image
                    // part is skipped, but the name part below is still added.
                    File tempFile = getImageFile(avatar);
                    if (tempFile != null) {
                        // The file name is the current time in tens of seconds. For example,
                        // 1700000012345 ms divided by 10000 gives "170000001.jpg", so uploads
                        // within the same ten-second window share a name.
                        request.part("image", System.currentTimeMillis() / 10000 + ".jpg", "image/jpeg", tempFile);
                    }
                // In the avatar branch, name is sent with part rather than form, next to the image
                // part, even when the image part was skipped.
                request.part("name", name);
            }else {
                request.form("name", name);
            }
        } catch (IOException e) {
            e.printStackTrace();
            NLog.e(TAG, e);
        }
        NLog.d("request ==",""+request);
        return request;
    }

    /**
     * last_id is the paging cursor, sent as its decimal text; for example, 0 becomes "0".
     */
    public static PindanRequest<StoryTimeline> storyTimeline(int lastId,
                                                             Response.Listener<StoryTimeline> responseListener,
                                                             Response.ErrorListener errorListener){
        String url = String.format(HOST + "/update/");
        PindanRequest<StoryTimeline> request = new PindanRequest<>(Request.Method.GET,
                url, StoryTimeline.class, responseListener, errorListener);
        request.param("last_id", String.valueOf(lastId));
        return request;
    }

    /**
     * Fetches the explore timeline. It has no parameters and no cursor, so each call asks for the
     * same first view.
     */
    public static PindanRequest<StoryTimeLineAnonym> storyTimeLineAnonym( Response.Listener<StoryTimeLineAnonym> responseListener,
                                                                          Response.ErrorListener errorListener){
        String url = String.format(HOST + "/explore/");
        PindanRequest<StoryTimeLineAnonym> request = new PindanRequest<>(Request.Method.GET,
                url, StoryTimeLineAnonym.class, responseListener, errorListener);
        return request;
    }

    /**
     * Places an order on a story. It shares its path with getOrders, POSTing quantity and
     * description where getOrders GETs a list.
     */
    public static PindanRequest<Order> createOrder(int storyId, int quantity, String description,
                                                   Response.Listener<Order> responseListener,
                                                   Response.ErrorListener errorListener){
        // %1$d inserts storyId. For example, 42 gives HOST + "/stories/42/orders/".
        String url = String.format(HOST + "/stories/%1$d/orders/", storyId);
        PindanRequest<Order> request = new PindanRequest<>(Request.Method.POST,
                url, Order.class, responseListener, errorListener);
        request.form("quantity", String.valueOf(quantity));
        request.form("description", description);
        return request;
    }

    /**
     * Asks the server to build a story draft from a product link, sent as a GET query parameter.
     */
    public static PindanRequest<Draft> createDraft(String link, Response.Listener<Draft> responseListener,
                                                   Response.ErrorListener errorListener){
        String url = String.format(HOST + "/drafts/");
        PindanRequest<Draft> request = new PindanRequest<>(Request.Method.GET,
                url, Draft.class, responseListener, errorListener);
        request.param("link", link);
        // The timeout is 60 s with zero retries, so the 2.0 backoff multiplier never applies. A
        // slow draft build reports a TimeoutError to errorListener after one long attempt instead
        // of being retried.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 2.0f));
        return request;
    }

    /**
     * Same endpoint and timeout as the link overload, but the draft is keyed by an existing
     * story_id instead of a link.
     */
    public static PindanRequest<Draft> createDraft(int storyId, Response.Listener<Draft> responseListener,
                                                   Response.ErrorListener errorListener){
        String url = String.format(HOST + "/drafts/");
        PindanRequest<Draft> request = new PindanRequest<>(Request.Method.GET,
                url, Draft.class, responseListener, errorListener);
        request.param("story_id", String.valueOf(storyId));
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 2.0f));
        return request;
    }

    /**
     * Maps a filled-in Story onto form fields, with numeric fields turned into text by
     * String.valueOf. The commodity platform and item id come from the draft rather than the
     * story. story, draft and story.images must all be non-null, since each is dereferenced
     * directly.
     */
    public static PindanRequest<Story> createStory(Story story, Draft draft, int selfQuantity, Response.Listener<Story>
            responseListener, Response.ErrorListener errorListener) {
        String url = String.format(HOST + "/stories/");
        PindanRequest<Story> request = new PindanRequest<>(Request.Method.POST, url, Story.class, responseListener, errorListener);

        request.form("title", story.title);
        request.form("description", story.description);
        request.form("commodity_link", story.url);
        request.form("original_price", String.valueOf(story.originPrice));
        request.form("current_price", String.valueOf(story.price));
        request.form("target_quantity", String.valueOf(story.targetCount));
        request.form("self_quantity", String.valueOf(selfQuantity));
        request.form("freight_cost", String.valueOf(story.freight));
        request.form("pickup_location", story.pickLocationDesc);
        request.form("commodity_platform_name", draft.commodityPlatform);
        request.form("commodity_item_id", draft.commodityId);

        // Joins image ids with a trailing comma. Ids 3 and 7 give "3,7,", and an empty image list
        // gives "".
        StringBuilder imageIds = new StringBuilder();
        for (Images images : story.images) {
            imageIds.append(images.id).append(",");
        }

        request.form("image_ids", imageIds.toString());
        return request;
    }

    /**
     * Pages through a story's comments using last_id as the cursor.
     */
    public static PindanRequest<CommentList> getComment(int storyId, int lastId, Response.Listener<CommentList> responseListener,
                                                        Response.ErrorListener errorListener){
        String url = String.format(HOST + "/stories/%1$d/comments/", storyId);
        PindanRequest<CommentList> request = new PindanRequest<>(Request.Method.GET,
                url, CommentList.class, responseListener, errorListener);
        request.param("last_id", String.valueOf(lastId));
        return request;
    }

    /**
     * Pages through all orders on one story, on the same path that createOrder POSTs to.
     */
    public static PindanRequest<OrderList> getOrders(int storyId, int lastId, Response.Listener<OrderList> responseListener,
                                                     Response.ErrorListener errorListener){
        String url = String.format(HOST + "/stories/%1$d/orders/", storyId);
        PindanRequest<OrderList> request = new PindanRequest<>(Request.Method.GET,
                url, OrderList.class, responseListener, errorListener);
        request.param("last_id", String.valueOf(lastId));
        return request;
    }

    /**
     * userId is a long, and %1$d formats longs as well as ints. For example, 9000000000 gives
     * "/users/9000000000/orders/".
     */
    public static PindanRequest<OrderList> getUserOrders(long
                                                                 userId, int lastId, Response.Listener<OrderList> responseListener,
                                                         Response.ErrorListener errorListener){
        String url = String.format(HOST + "/users/%1$d/orders/", userId);
        PindanRequest<OrderList> request = new PindanRequest<>(Request.Method.GET,
                url, OrderList.class, responseListener, errorListener);
        request.param("last_id", String.valueOf(lastId));
        return request;
    }

    /**
     * Returns the signed-in user's order on one story as a single Order, not a list.
     */
    public static PindanRequest<Order> getStoryMyOrders(int storyId, Response.Listener<Order> responseListener,
                                                        Response.ErrorListener errorListener){
        String url = String.format(HOST + "/stories/%1$d/orders/~me", storyId);
        PindanRequest<Order> request = new PindanRequest<>(Request.Method.GET,
                url, Order.class, responseListener, errorListener);
        return request;
    }

    /**
     * A GET on one order's path. updateOrder uses the same path with PUT.
     */
    public static PindanRequest<Order> getOrder(int orderId, Response.Listener<Order> responseListener,
                                                Response.ErrorListener errorListener){
        String url = String.format(HOST + "/orders/%1$d", orderId);
        PindanRequest<Order> request = new PindanRequest<>(Request.Method.GET,
                url, Order.class, responseListener, errorListener);
        return request;
    }

    /**
     * Replaces the order's quantity and description through form fields on a PUT.
     */
    public static PindanRequest<Order> updateOrder(int orderId, int quantity, String description,
                                                   Response.Listener<Order> responseListener,
                                                   Response.ErrorListener errorListener){
        String url = String.format(HOST + "/orders/%1$d", orderId);
        PindanRequest<Order> request = new PindanRequest<>(Request.Method.PUT,
                url, Order.class, responseListener, errorListener);
        request.form("quantity", String.valueOf(quantity));
        request.form("description", description);
        return request;
    }

    /**
     * Status changes are POSTs to "/status/" plus the action name. A null or empty remark is left
     * out of the request entirely, not sent as an empty field.
     */
    public static PindanRequest<Order> cancelOrder(int orderId, String remark, Response.Listener<Order> responseListener,
                                                   Response.ErrorListener errorListener){
        String url = String.format(HOST + "/orders/%1$d/status/cancel", orderId);
        PindanRequest<Order> request = new PindanRequest<>(Request.Method.POST,
                url, Order.class, responseListener, errorListener);
        if (StringUtils.isNotEmpty(remark)) {
            request.form("remark", remark);
        }
        return request;
    }

    /**
     * Same shape as cancelOrder, but for the "deliver" action on an order.
     */
    public static PindanRequest<Order> deliverOrder(int orderId, String remark, Response.Listener<Order> responseListener,
                                                    Response.ErrorListener errorListener){
        String url = String.format(HOST + "/orders/%1$d/status/deliver", orderId);
        PindanRequest<Order> request = new PindanRequest<>(Request.Method.POST,
                url, Order.class, responseListener, errorListener);
        if (StringUtils.isNotEmpty(remark)) {
            request.form("remark", remark);
        }
        return request;
    }

    /**
     * Same shape as cancelOrder, but for the "receive" action on an order.
     */
    public static PindanRequest<Order> receiveOrder(int orderId, String remark, Response.Listener<Order> responseListener,
                                                    Response.ErrorListener errorListener){
        String url = String.format(HOST + "/orders/%1$d/status/receive", orderId);
        PindanRequest<Order> request = new PindanRequest<>(Request.Method.POST,
                url, Order.class, responseListener, errorListener);
        if (StringUtils.isNotEmpty(remark)) {
            request.form("remark", remark);
        }
        return request;
    }

    /**
     * Pages through notifications using last_id as the cursor.
     */
    public static PindanRequest<NotificationList> receiveNotifications(int lastId, Response.Listener<NotificationList>
            responseListener, Response.ErrorListener errorListener){
        String url = String.format(HOST + "/notifications");
        PindanRequest<NotificationList> request = new PindanRequest<>(Request.Method.GET,
                url, NotificationList.class, responseListener, errorListener);
        request.param("last_id", String.valueOf(lastId));
        return request;
    }

    /**
     * Deletes notifications by story id, not by notification id. It is a DELETE with no
     * parameters.
     */
    public static PindanRequest<CommonReturn> deleteNotification(int
                                                                         storyId, Response.Listener<CommonReturn> responseListener,
                                                                 Response.ErrorListener errorListener){
        String url = String.format(HOST + "/stories/%1$d/notifications/", storyId);
        PindanRequest<CommonReturn> request = new PindanRequest<>(Request.Method.DELETE,
                url, CommonReturn.class, responseListener, errorListener);
        return request;
    }

    /**
     * Pages through one user's stories. As with getUserOrders, the user id is a long.
     */
    public static PindanRequest<StoryList> getUserStories(long userId, int lastId,
                                                          Response.Listener<StoryList> responseListener,
                                                          Response.ErrorListener errorListener){
        String url = String.format(HOST + "/users/%1$d/stories/", userId);
        PindanRequest<StoryList> request = new PindanRequest<>(Request.Method.GET,
                url, StoryList.class, responseListener, errorListener);
        request.param("last_id", String.valueOf(lastId));
        return request;
    }

    /**
     * replyId is a boxed Integer so that null can mean a top-level comment. Only a non-null
     * replyId adds the reply_id field.
     */
    public static PindanRequest<Comment> createComment(int storyId, Integer replyId, String text,
                                                       Response.Listener<Comment>
                                                               responseListener, Response.ErrorListener errorListener){
        String url = String.format(HOST + "/stories/%1$d/comments/", storyId);
        PindanRequest<Comment> request = new PindanRequest<>(Request.Method.POST,
                url, Comment.class, responseListener, errorListener);
        request.form("text", text);
        if (replyId != null) {
            request.form("reply_id", String.valueOf(replyId));
        }
        return request;
    }

    /**
     * Deletes a comment by its own id, not through its story.
     */
    public static PindanRequest<CommonReturn> deleteComment(int
                                                                    commentId, Response.Listener<CommonReturn> responseListener,
                                                            Response.ErrorListener errorListener){
        String url = String.format(HOST + "/comments/%1$d", commentId);
        PindanRequest<CommonReturn> request = new PindanRequest<>(Request.Method.DELETE,
                url, CommonReturn.class, responseListener, errorListener);
        return request;
    }

    /**
     * orderIds is sent verbatim as one field, so the caller must already have joined the ids into
     * whatever text the server expects.
     */
    public static PindanRequest<Story> storyOpen(int storyId, String orderIds, String remark,
                                                 Response.Listener<Story> responseListener,
                                                 Response.ErrorListener errorListener){
        String url = String.format(HOST + "/stories/%1$d/status/open", storyId);
        PindanRequest<Story> request = new PindanRequest<>(Request.Method.POST,
                url, Story.class, responseListener, errorListener);
        NLog.d(TAG,"ids = "+orderIds);
        request.form("order_ids", orderIds);
        if (StringUtils.isNotEmpty(remark)) {
            request.form("remark", remark);
        }
        return request;
    }

    /**
     * remark and paymentInstruction are optional independently. Each one is added only when it is
     * non-empty.
     */
    public static PindanRequest<Story> storyDeliver(int storyId, String remark, String paymentInstruction,
                                                    Response.Listener<Story> responseListener,
                                                    Response.ErrorListener errorListener){
        String url = String.format(HOST + "/stories/%1$d/status/deliver", storyId);
        PindanRequest<Story> request = new PindanRequest<>(Request.Method.POST,
                url, Story.class, responseListener, errorListener);
        if (StringUtils.isNotEmpty(remark)) {
            request.form("remark", remark);
        }
        if (StringUtils.isNotEmpty(paymentInstruction)) {
            request.form("payment_instruction", paymentInstruction);
        }
        return request;
    }

    /**
     * Same shape as the other story status calls, for the "close" action.
     */
    public static PindanRequest<Story> storyClose(int storyId, String remark,
                                                  Response.Listener<Story> responseListener,
                                                  Response.ErrorListener errorListener){
        String url = String.format(HOST + "/stories/%1$d/status/close", storyId);
        PindanRequest<Story> request = new PindanRequest<>(Request.Method.POST,
                url, Story.class, responseListener, errorListener);
        if (StringUtils.isNotEmpty(remark)) {
            request.form("remark", remark);
        }
        return request;
    }

    /**
     * Same shape as the other story status calls, for the "finish" action.
     */
    public static PindanRequest<Story> storyFinish(int storyId, String remark,
                                                   Response.Listener<Story> responseListener,
                                                   Response.ErrorListener errorListener){
        String url = String.format(HOST + "/stories/%1$d/status/finish", storyId);
        PindanRequest<Story> request = new PindanRequest<>(Request.Method.POST,
                url, Story.class, responseListener, errorListener);
        if (StringUtils.isNotEmpty(remark)) {
            request.form("remark", remark);
        }
        return request;
    }

    /**
     * Sends the feedback text unchanged as one form field.
     */
    public static PindanRequest<CommonReturn> feedback(String feedback, Response.Listener<CommonReturn> responseListener,
                                                       Response.ErrorListener errorListener){
        String url = String.format(HOST + "/feedbacks/");
        PindanRequest<CommonReturn> request = new PindanRequest<>(Request.Method.POST,
                url, CommonReturn.class, responseListener, errorListener);
        request.form("feedback", feedback);
        return request;
    }

    /**
     * Registers a device id and app version with the server. unregisterDevice uses the same path
     * with DELETE.
     */
    public static PindanRequest<Device> registerDevice(String device_id, String version, Response.Listener<Device>
            responseListener, Response.ErrorListener errorListener){
        String url = String.format(HOST + "/devices/");
        PindanRequest<Device> request = new PindanRequest<>(Request.Method.POST,
                url, Device.class, responseListener, errorListener);
        request.form("device_id", device_id);
        request.form("version", version);
        return request;
    }

    public static PindanRequest<CommonReturn> unregisterDevice(String
                                                                       device_id, Response.Listener<CommonReturn> responseListener,
                                                               Response.ErrorListener errorListener){
        String url = String.format(HOST + "/devices/");
        PindanRequest<CommonReturn> request = new PindanRequest<>(Request.Method.DELETE,
                url, CommonReturn.class, responseListener, errorListener);
        // device_id goes in the query, as a DELETE carries no form body.
        NLog.d(TAG,"device_id = "+device_id);
        request.param("device_id", device_id);
        return request;
    }

    /**
     * Lists partners with a plain GET and no parameters.
     */
    public static PindanRequest<PartnerList> getPartners(Response.Listener<PartnerList> responseListener,
                                                         Response.ErrorListener errorListener){
        String url = String.format(HOST + "/partners/");
        PindanRequest<PartnerList> request = new PindanRequest<>(Request.Method.GET,
                url, PartnerList.class, responseListener, errorListener);
        return request;
    }

    /**
     * Compresses the image at the given uri before upload.
     * High quality is used only on Ice Cream Sandwich or later while on Wi-Fi.
     *
     * @param fileUri the uri of file
     * @return the compressed file, or null if compression fails
     */
    private static File getImageFile(Uri fileUri) {
        // Starts as null so that either failure path below returns null.
        File file = null;
        // Both conditions must hold. The && short-circuits, so the Wi-Fi check runs only when the
        // version check passes.
        boolean highQuality = MiscUtils.isIceCreamSandwich() &&
                NetworkUtils.isUsingWifi(MainApp.getApp());
        try {
            // Uses the application context from MainApp, not a caller's context, so the
            // compression does not depend on any activity still being alive.
            file = BitmapUtils.compressImage(MainApp.getApp(), fileUri, highQuality);
        } catch (FileNotFoundException e) {
            // Both catches only log the error. FileNotFoundException is caught on its own first
            // only because it is a subclass of IOException.
            NLog.e(TAG, e);
        } catch (IOException e) {
            NLog.e(TAG, e);
        }
        return file;
    }

    /**
     * Logs the error text and nothing else. Both subclasses call this first, so every failure is
     * logged before any user-facing message is shown.
     */
    public static class BaseErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            NLog.e(TAG, error.toString());
        }
    }

    /**
     * Holds the Activity through a WeakReference, so a request still in flight does not keep a
     * finished activity in memory.
     */
    public static class AlertErrorListener extends BaseErrorListener {
        WeakReference<Activity> mActivity;

        public AlertErrorListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            // A server-side ApiError is turned into readable text by ApiErrorHelper, and shown
            // only while the activity is still reachable.
            if (error instanceof ApiError && mActivity.get() != null) {
                MiscUtils.showAlert(mActivity.get(), ApiErrorHelper.errorString((ApiError) error));
            }
            // The three checks are independent ifs. The timeout and no-connection checks use exact
            // class equality, so a subclass of TimeoutError or NoConnectionError does not match
            // them.
            if (error.getClass().equals(TimeoutError.class)) {
                MiscUtils.showAlert(mActivity.get(), Res.getString(R.string.network_timeout_alert));
            }
            if (error.getClass().equals(NoConnectionError.class)) {
                MiscUtils.showAlert(mActivity.get(), Res.getString(R.string.network_noconnection_error));
            }
        }
    }

    /**
     * Holds its Context weakly. It shows a short toast only for an ApiError; timeouts and
     * connection failures are logged by the base class and nothing more.
     */
    public static class ToastErrorListener extends BaseErrorListener {
        WeakReference<Context> mContext;

        public ToastErrorListener(Context context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            if (error instanceof ApiError && mContext.get() != null) {
                Toast toast = Toast.makeText(mContext.get(), ApiErrorHelper.errorString(
                        (ApiError) error), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Fetches the same signed-in-user record that getMyInfo returns.
     */
    public static PindanRequest<User> getUserStatus(Response.Listener<User> responseListener, Response.ErrorListener errorListener){
        // The same "pindan.server" base as HOST, with the path spelled out in full.
        String url = System.getProperty("pindan.server", "https://service.example") + "//api/users/~me";
        PindanRequest<User> request = new PindanRequest<>(Request.Method.GET,
                url, User.class, responseListener, errorListener);
        return request;
    }

}
