/*
 * Response holder whose D bundles a category list, HomeNav banners and Banner11 sections, each on
 * a package-private field with a getter and setter.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class CateData extends BaseEntity {


    /**
     * Delegates to D.toString, printing null when d is unset.
     */
    @Override
    public String toString() {
        return "CateData{" +
                "d=" + d +
                '}';
    }

    /**
     * Static, so a D can be created without an enclosing CateData instance.
     */
    public static  class D {
        List<Category> cate;
        List<IndexCombine.HomeNav> banner;
        List<Banner11> banner_11;

        public List<Banner11> getBanner_11() {
            return banner_11;
        }

        public void setBanner_11(List<Banner11> banner_11) {
            this.banner_11 = banner_11;
        }

        public List<IndexCombine.HomeNav> getBanner() {
            return banner;
        }

        public void setBanner(List<IndexCombine.HomeNav> banner) {
            this.banner = banner;
        }

        public List<Category> getCate() {
            return cate;
        }

        public void setCate(List<Category> cate) {
            this.cate = cate;
        }

        /**
         * Prints cate and banner only, so banner_11 does not appear in the output.
         */
        @Override
        public String toString() {
            return "D{" +
                    "cate=" + cate +
                    ", banner=" + banner +
                    '}';
        }
    }

    /**
     * Package-private, so code outside this package reaches d only through getD and setD.
     */
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }
}
