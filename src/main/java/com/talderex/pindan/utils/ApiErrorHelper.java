/*
 * Turns an ApiError's numeric code into a localized message through Res. Codes 11001 to 11030 each
 * map to one specific string resource. Any other code falls back to the generic api_error text, so
 * callers always get a message they can display.
 */
package com.talderex.pindan.utils;

import com.talderex.pindan.R;
import com.talderex.volley.toolbox.ApiError;

public class ApiErrorHelper {

    /**
     * Only error.code is read. Example: 11004 yields the unauthorized string, while 500 or 0
     * matches no case and returns the api_error text.
     */
    public static String errorString(ApiError error) {
        // Loaded first as the fallback, so a code with no case is still answered; each matched
        // case overwrites it.
        String errString = Res.getString(R.string.api_error);

        // Every case ends in break, so exactly one resource is chosen and no case falls through
        // into the next.
        switch (error.code) {
            case 11001:
                errString = Res.getString(R.string.phone_format_error);
                break;
            case 11002:
                errString = Res.getString(R.string.verification_code_error);
                break;
            case 11003:
                errString = Res.getString(R.string.verification_code_expired);
                break;
            case 11004:
                errString = Res.getString(R.string.unauthorized);
                break;
            case 11005:
                errString = Res.getString(R.string.need_permission);
                break;
            case 11006:
                errString = Res.getString(R.string.story_not_exists);
                break;
            case 11007:
                errString = Res.getString(R.string.comment_not_exists);
                break;
            case 11008:
                errString = Res.getString(R.string.user_not_exists);
                break;
            case 11009:
                errString = Res.getString(R.string.parameter_required);
                break;
            case 11010:
                errString = Res.getString(R.string.parameter_type_mismatch);
                break;
            case 11011:
                errString = Res.getString(R.string.text_too_short);
                break;
            case 11012:
                errString = Res.getString(R.string.text_too_long);
                break;
            // Codes 11013 to 11017 pick the commodity resources.
            case 11013:
                errString = Res.getString(R.string.commodity_platform_not_supported);
                break;
            case 11014:
                errString = Res.getString(R.string.commodity_out_of_stock);
                break;
            case 11015:
                errString = Res.getString(R.string.commodity_temp_out_of_stock);
                break;
            case 11016:
                errString = Res.getString(R.string.commodity_only_support_cny);
                break;
            case 11017:
                errString = Res.getString(R.string.commodity_capture_failed);
                break;
            case 11018:
                errString = Res.getString(R.string.invalid_apikey_access);
                break;
            case 11019:
                errString = Res.getString(R.string.user_order_already_existed);
                break;
            case 11020:
                errString = Res.getString(R.string.order_not_exists);
                break;
            case 11021:
                errString = Res.getString(R.string.unexpected_action);
                break;
            case 11022:
                errString = Res.getString(R.string.status_already_satisfied);
                break;
            case 11023:
                errString = Res.getString(R.string.number_too_small);
                break;
            case 11024:
                errString = Res.getString(R.string.number_too_big);
                break;
            // Codes 11025 to 11030 pick the action and order-status resources.
            case 11025:
                errString = Res.getString(R.string.action_forbiden);
                break;
            case 11026:
                errString = Res.getString(R.string.action_unexpected_status);
                break;
            case 11027:
                errString = Res.getString(R.string.action_satisfied_status);
                break;
            case 11028:
                errString = Res.getString(R.string.action_order_unexpected_status);
                break;
            case 11029:
                errString = Res.getString(R.string.action_order_satisfied_status);
                break;
            case 11030:
                errString = Res.getString(R.string.action_be_banned);
                break;
            default:
                break;
        }

        return errString;
    }
}
