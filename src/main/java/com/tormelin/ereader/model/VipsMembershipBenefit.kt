/*
 * One VIP benefit: its icon and text.
 */
package com.tormelin.ereader.model

class VipsMembershipBenefit(val iconUrl: String? = null, val text: String = "")
