/*
 * Lazily creates one shared CGUserModel and hands it out; the private constructor means the helper
 * itself is never instantiated.
 */
package com.fendenex.liuliucheguan.Main;

import com.fendenex.liuliucheguan.Model.CGUserModel;

public class CGUserHelper {
    private static CGUserModel cgUserModel;

    private CGUserHelper(){

    }

    /**
     * Double-checked locking creates the model on the first call; later calls return the same
     * object.
     */
    public static CGUserModel getInstance(){
        if (cgUserModel == null){
            synchronized (CGUserHelper.class){
                if (cgUserModel == null){
                    cgUserModel = new CGUserModel();
                }
            }
        }
        return cgUserModel;
    }


}
