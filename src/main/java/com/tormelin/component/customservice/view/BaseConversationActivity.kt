package com.tormelin.component.customservice.view

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the customer-service screens; their manifest theme is a Material one (bottom sheets).
 */
open class BaseConversationActivity : AppCompatActivity()
