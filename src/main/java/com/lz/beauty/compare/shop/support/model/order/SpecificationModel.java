/*
 * Product specs, where each Specs is a named group of options. The spec dialog picks one option
 * per group and sends the option_id values of the picks to look up the sku.
 */
package com.lz.beauty.compare.shop.support.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 商品规格
 */
public class SpecificationModel implements Serializable {
    public List<Specs> specs;

    public List<Specs> getSpecs() { return specs; }

    public class Specs implements Serializable {
        public String name;
        public List<Option> options;

        public class Option implements Serializable {
            public int option_id;
            public String name;
            public boolean available, selected;
        }
    }
}
