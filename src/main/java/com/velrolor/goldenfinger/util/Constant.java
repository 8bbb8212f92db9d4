/*
 * Holds the app's shared settings: server endpoint URLs, the local cache and camera folders, the
 * log tag, page size, activity request codes and fixed prompt texts. Each server URL is BASE_URL
 * plus a fixed path. BASE_URL is read from a system property, so these values are not compile-time
 * constants: they are computed once when Constant is initialized, and changing the property
 * afterwards has no effect. Numeric and literal constants, by contrast, are copied into the
 * classes that use them at compile time.
 */
package com.velrolor.goldenfinger.util;

import android.os.Environment;

public class Constant {

    /**
     * 服务器地址，可用系统属性 goldenfinger.baseUrl 设置
     */
    public static final String BASE_URL = System.getProperty("goldenfinger.baseUrl", "https://203.0.113.10:8080/xmsmt/");
    /**
     * Built during class initialization from the external storage directory plus the package name,
     * so any first use of a URL constant also evaluates this storage path.
     */
    public static final String SYSTEM_CACHE_PATH = Environment.getExternalStorageDirectory() + "/" + "com.velrolor.goldenfinger";
    /**
     * Ends with "/" so callers append a file name directly to get a full picture path.
     */
    public static final String CAMERA_PICTURE_PATH = SYSTEM_CACHE_PATH + "/image/";
    /**
     * Compile-time constant used as the log tag by Check, TipUtil and others; editing it needs
     * those classes rebuilt to take effect.
     */
    public static final String TAG = "GoldenFiner";
    /**
     * Login endpoints; like every BASE_URL-based entry, the result is BASE_URL followed by the
     * path text exactly as written.
     */
    public static final String URL_LOGIN = BASE_URL + "/login/login.mobile";
    public static final String URL_LOGIN2 = BASE_URL + "/login/login2.mobile";
    /**
     * Product category, list and detail endpoints.
     */
    public static final String URL_PRODUCTCATEGORY = BASE_URL + "/product/productCategoryTenant.mobile";
    public static final String URL_PRODUCTLISTPU = BASE_URL + "/product/productList.mobile";
    public static final String URL_DETAIL = BASE_URL + "/product/detail.mobile";
    /**
     * Ends with "?picId=" so the caller appends the picture id to complete the query.
     */
    public static final String URL_DOWNLOAD_IMG = BASE_URL + "/picture/downloadPic?picId=";
    /**
     * Order endpoints for payment and shipping method lists, placing, paying, extending and
     * reading orders.
     */
    public static final String URL_PAYMENTMETHOD = BASE_URL + "/order/paymentMethodList.mobile";
    public static final String URL_SHIPINGPINGMETHOD = BASE_URL + "/order/shippingMethodList.mobile";
    public static final String URL_PLACEORDER = BASE_URL + "/order/placeOrder.mobile";
    public static final String URL_PAYMENT = BASE_URL + "/order/payment.mobile";
    public static final String URL_EXTEND_ORDER = BASE_URL + "/order/extendOrder.mobile";
    public static final String URL_ORDERS_DETAIL = BASE_URL + "/order/orderDetail.mobile";
    /**
     * Return request endpoint; the other returns paths appear further down.
     */
    public static final String URL_APPLY_RETURNS = BASE_URL + "/returns/applyReturns.mobile";
    /**
     * Delivery address endpoints for delete, list, add and update.
     */
    public static final String URL_RECEIVERDELETE = BASE_URL + "/order/receiverDelete.mobile";
    public static final String URL_MEMBERRECEIVER = BASE_URL + "/order/memberReceiverList.mobile";
    public static final String URL_RECEIVERADD = BASE_URL + "/order/receiverAdd.mobile";
    public static final String URL_UPDATERECEIVER = BASE_URL + "/order/updateReceiver.mobile";
    public static final String URL_QUERY = BASE_URL + "/shipping/query.mobile";
    /**
     * Login-related endpoints for the auth code and the messaging token.
     */
    public static final String URL_GETAUTHCODE = BASE_URL + "/login/getAuthCode.mobile";
    public static final String URL_GET_RONGYUN_TOKEN = BASE_URL + "/login/getRongyunToken.mobile";
    /**
     * UploadApi adds "?token=" plus the token to this URL, so it must stay free of its own query
     * string.
     */
    public static final String URL_UPLOAD_IMG = BASE_URL + "/account/uploadImage.mobile";
    /**
     * Ticket endpoints for listing, received tickets, counts and settlement.
     */
    public static final String URL_FINDTICKETS = BASE_URL + "/ticket/findTickets.mobile";
    public static final String URL_FINDTICKETSRECEIVE = BASE_URL + "/ticket/findTicketsReceive.mobile";
    public static final String URL_GETTICKETCOUNT = BASE_URL + "/ticket/getTicketCount.mobile";
    public static final String URL_GETTICKETSETTLE = BASE_URL + "/ticket/getTicketSettle.mobile";
    /**
     * Account endpoints for the cash password, account, bank card, bank info and member updates.
     */
    public static final String URL_UPDATE_CASH_PWD = BASE_URL + "/account/updateCashPwd.mobile";
    public static final String URL_FORGET_CASH_PWD = BASE_URL + "/account/forgetCashPwd.mobile";
    public static final String URL_OPTIONS_CASH_PWD = BASE_URL + "/account/optionsCashPwd.mobile";
    public static final String URL_UPDATE_ACCOUNT = BASE_URL + "/account/updateAccount.mobile";
    public static final String URL_BOUND_BANK_CARD = BASE_URL + "/account/registerAccount.mobile";
    public static final String URL_BOUND_ZHIFUBAO = BASE_URL + "/account/registerZhiFuBao.mobile";
    public static final String URL_GET_BANK_INFO = BASE_URL + "/account/getBankInfo.mobile";
    public static final String URL_UPDATE_MEMBER = BASE_URL + "/account/updateMember.mobile";
    /**
     * Invitation endpoint; other invitation paths follow below.
     */
    public static final String URL_APPLYTOSHOPKEEPER = BASE_URL + "/invitation/applyToShopKeeper.mobile";
    /**
     * Refund, return shipping submission and return detail endpoints.
     */
    public static final String URL_APPLY_REFUNDS = BASE_URL + "/returns/applyRefunds.mobile";
    public static final String URL_RUBMIT_SHIPPING = BASE_URL + "/returns/submitShipping.mobile";
    public static final String URL_RETURNS_DETAIL = BASE_URL + "/returns/returnsDetail.mobile";
    public static final String URL_SHOPKEEPERCANINVITES = BASE_URL + "/invitation/shopKeeperCanInvites.mobile";
    public static final String URL_BECAME_SHOP_KEEPER = BASE_URL + "/invitation/becameShopKeeper.mobile";
    /**
     * Withdraw check endpoint, grouped with the other owner paths further down.
     */
    public static final String URL_CHECK_ALIPAY_BIND = BASE_URL + "/owner/withdrawCheck.mobile";
    public static final String URL_GET_TENANT_SERVICE = BASE_URL + "/customService/getTenantService.mobile";
    /**
     * Uses a .jhtml path, unlike the .mobile endpoints around it.
     */
    public static final String URL_CASH_MANAGE = BASE_URL + "/account/cashManage.jhtml";
    /**
     * Client version endpoint, likely paired with VersionUtils on the device side.
     */
    public static final String URL_CLIENT_VERSION = BASE_URL + "/versionUpdate/clientVersion.mobile";
    public static final String URL_MEMBERINVITES = BASE_URL + "/invitation/memberInvites.mobile";
    public static final String URL_FIND_INVATIONS_BY_MEMBER_ID = BASE_URL + "/invitation/findInvationsByMemberId.mobile";
    public static final String URL_CHECKBESHOPKEEPER = BASE_URL + "/invitation/checkBeShopkeeper.mobile";
    public static final String URL_SHOPKEEPERINVITEACTION = BASE_URL + "/invitation/shopKeeperInviteAction.mobile";
    public static final String URL_GET_INVITATINS = BASE_URL + "/invitation/getInvitations.mobile";
    public static final String URL_GET_SHOP_KEEPET_NO_USE = BASE_URL + "/ticket/getshopkeeperNoUse.mobile";
    public static final String URL_GET_SHOP_KEEPET_COUNT = BASE_URL + "/ticket/getshopkeeperNoUseCount.mobile";
    /**
     * Banner endpoint; later shopKeeper paths serve tenant banners and unbundling.
     */
    public static final String URL_GET_BANNER = BASE_URL + "/shopKeeper/getBanner.mobile";
    /**
     * Owner endpoints for bonus, balance and withdrawal data.
     */
    public static final String URL_BONUS_DETAIL = BASE_URL + "/owner/bonusDetail.mobile";
    public static final String URL_ACCOUNT_BALANCE = BASE_URL + "/owner/accountBalance.mobile";
    public static final String URL_BALANCE_MONEY_TOTAL = BASE_URL + "/owner/balanceMoneyTotal.mobile";
    public static final String URL_WITHDRAWN_LIST = BASE_URL + "/owner/withdrawnList.mobile";
    public static final String URL_WITHDRAWN_CHARGE_LIST = BASE_URL + "/owner/withdrawChargeList.mobile";
    public static final String URL_WITHDRAWN_SUBMIT = BASE_URL + "/owner/withdrawSubmit.mobile";
    /**
     * Ticket history and the current user's and invite tickets.
     */
    public static final String URL_GETE_TICKET_HISTORY = BASE_URL + "/ticket/getTicketHistory.mobile";
    public static final String URL_GET_MYTICKET = BASE_URL + "/ticket/getMyTicket.mobile";
    public static final String URL_GET_INVITE_TICKET = BASE_URL + "/ticket/getInviteTicket.mobile";
    public static  final String URL_GETBANNERWITHTENANT = BASE_URL + "/shopKeeper/getBannerWithTenant.mobile";
    public static  final String URL_GET_TENANTS = BASE_URL + "/customService/getTenants.mobile";
    public static  final String URL_GET_TENANTS_BY_TICKET = BASE_URL + "/customService/getTenantsByTicket.mobile";
    /**
     * Ends with "productId=" so the caller appends the product id.
     */
    public static  final String URL_COMMODITY_DETAILS = BASE_URL + "/product/productDetail.jhtml?productId=";
    /**
     * Order endpoints for invoice content, cancel, sign and the tenant's order list.
     */
    public static  final String URL_GET_INVOICE_CONTENT  = BASE_URL + "/order/getInvoiceContent.mobile";
    public static  final String URL_ORDER_CANCEL  = BASE_URL + "/order/cancel.mobile";
    public static  final String URL_SIGN_ORDER  = BASE_URL + "/order/signOrder.mobile";
    public static  final String URL_TENANT_GET_ORDERS  = BASE_URL + "/order/tenantGetOrders.mobile";
    public static  final String URL_UNBUNDLING  = BASE_URL + "/shopKeeper/unbundling.mobile";
    public static  final String URL_GET_BUNDLING_AUTH_CODE  = BASE_URL + "/shopKeeper/getUnbundlingAuthCode.mobile";
    /**
     * Rent endpoints for payment details, rent details, next rent days and paying.
     */
    public static  final String URL_PAY_RENT_DETAILS  = BASE_URL + "/rent/payRentDetails.mobile";
    public static  final String URL_RENT_DETAILS  = BASE_URL + "/rent/rentDetails.mobile";
    public static  final String URL_GET_NEXT_RENT_DAYS  = BASE_URL + "/rent/getNextRentDays.mobile";
    public static  final String URL_PAY_RENT  = BASE_URL + "/rent/payRent.mobile";
    /**
     * These two are literal URLs not built from BASE_URL, so the system property does not change
     * them, and as compile-time constants they are copied into callers.
     */
    public static  final String URL_HelpA  = "http://help-site.example/help/Help-a.html";
    public static  final String URL_HelpB  = "http://help-site.example/help/Help-b.html";
    /**
     * Hot line endpoint under the customService path.
     */
    public static  final String URL_CUSTOMSERVICE  = BASE_URL + "/customService/getHotLine.mobile";
    /**
     * More owner endpoints for balance statistics and charge, cash, balance and pending bonus
     * details.
     */
    public static  final String URL_BALANCE_STATISTICS  = BASE_URL + "/owner/balanceStatistics.mobile";
    public static  final String URL_CHARGE_INORDER  = BASE_URL + "/owner/chargeInOrder.mobile";
    public static  final String URL_CASH_DETAIL  = BASE_URL + "/owner/cashDetail.mobile";
    public static  final String URL_CHARGE_DETAIL  = BASE_URL + "/owner/chargeDetail.mobile";
    public static  final String URL_BALANCE_DETAIL  = BASE_URL + "/owner/balanceDetail.mobile";
    public static  final String URL_PENDING_BONUS_DETAILS  = BASE_URL + "/owner/pendingBonusDetails.mobile";

    /**
     * Compile-time constant copied into callers; changing it needs those classes rebuilt.
     */
    public static final int PAGESIZE = 50;
    public static final String APPLICATION_NAME = "指帮VIP";
    /**
     * Distinct request codes 1 and 2 so an activity result handler can tell camera capture from
     * local picture selection.
     */
    public static final int REQUESTCODE_TAKE_CAMERA = 0x000001;
    public static final int REQUESTCODE_TAKE_LOCAL = 0x000002;

    /**
     * Fixed user-facing prompt and notification texts, also copied into callers at compile time.
     */
    public static final String TIP_MOBILENO_CHACKERROR = "请输入正确的手机号码";
    public static final String TIP_SHOPKEEPER_MSG = "VIP系统消息";
    public static final String TIP_BUYER_MSG = "买家系统消息";
    public static final String TIP_NOTIFICATION_TICKER = "指帮VIP消息通知";
}
