/*
 * Inflates the fragment_empty layout and does no further setup once the view has been created.
 */
package com.tormelin.ereader.ui.fragment

import android.os.Bundle
import android.view.View
import com.tormelin.ereader.base.BaseBusFragment
import com.tormelin.ereader3.ru.R

class EmptyFragment : BaseBusFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_empty
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
    }

}
