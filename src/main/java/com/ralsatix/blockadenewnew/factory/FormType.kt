/*
 * One menu row: whether it shows a switch, its label, and its id.
 */
package com.ralsatix.blockadenewnew.factory

import android.support.annotation.IdRes

data class FormType(
        val isToggle: Boolean,
        val text: String,
        @IdRes val id: Int
)
