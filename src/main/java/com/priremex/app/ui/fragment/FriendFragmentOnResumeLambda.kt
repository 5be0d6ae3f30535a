/*
 * Singleton no-argument callback whose invocation does nothing at all.
 */
package com.priremex.app.ui.fragment

object FriendFragmentOnResumeLambda:()->Unit{
            override fun invoke() {
            }
        }
