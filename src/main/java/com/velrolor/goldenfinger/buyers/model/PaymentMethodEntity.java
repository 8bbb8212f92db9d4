package com.velrolor.goldenfinger.buyers.model;

/**
 * Answer of order/paymentMethodList: the same shape as order/shippingMethodList,
 * {success, message, resultValue:{receiverList:[{id, name}]}}.
 */
public class PaymentMethodEntity extends ShippingMethod {
}
