/*
 * Models a paged product-list response. ProductList wraps success and message strings and a
 * ResultValueEntity, which wraps one ProductListEntity holding the page itself. ProductListEntity
 * carries the item rows as ContentEntity objects, paging and sort settings, and a nested
 * PageableEntity that repeats the same paging and sort fields. Every class only stores and returns
 * what its setters receive. No value is computed, checked or kept in step with another, so a
 * reader must choose which copy of pageNumber, pageSize or orders to use and must guard each
 * nested getter against null.
 */
package com.velrolor.goldenfinger.buyers.model;

import java.util.List;

public class ProductList {

    /**
     * success is text, not a boolean, so it is compared as a string.
     */
    private String success;
    private String message;
    private ResultValueEntity resultValue;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultValue(ResultValueEntity resultValue) {
        this.resultValue = resultValue;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ResultValueEntity getResultValue() {
        return resultValue;
    }

    /**
     * This class only wraps productList, which adds one more level a caller must null-check before
     * reaching the page.
     */
    public static class ResultValueEntity {

        private ProductListEntity productList;

        public void setProductList(ProductListEntity productList) {
            this.productList = productList;
        }

        public ProductListEntity getProductList() {
            return productList;
        }

        public static class ProductListEntity {

            /**
             * total, totalPages, pageSize and pageNumber are independent ints, and nothing derives
             * one from another. With total 45 and pageSize 10, totalPages holds whatever was set
             * rather than a computed 5, and any field that was never set reads 0.
             */
            private int total;
            /**
             * pageable holds a second copy of pageNumber, pageSize, the search and order fields,
             * filters and orders; setting one copy never updates the other.
             */
            private PageableEntity pageable;
            private int totalPages;
            /**
             * filters is a single String, and its format is not interpreted anywhere in these
             * classes.
             */
            private String filters;
            private int pageSize;
            private int pageNumber;
            /**
             * The four search and order fields are typed Object, so any value, including null, can
             * be stored, and a reader must check the runtime type before casting.
             */
            private Object searchProperty;
            private Object searchValue;
            private Object orderProperty;
            private Object orderDirection;
            /**
             * content holds the rows of the page. Its size is not tied to pageSize, and the list
             * reference is kept as passed in.
             */
            private List<ContentEntity> content;
            /**
             * Inside ProductListEntity, OrdersEntity names ProductListEntity.OrdersEntity,
             * declared further down, not PageableEntity.OrdersEntity.
             */
            private List<OrdersEntity> orders;

            public void setTotal(int total) {
                this.total = total;
            }

            public void setPageable(PageableEntity pageable) {
                this.pageable = pageable;
            }

            public void setTotalPages(int totalPages) {
                this.totalPages = totalPages;
            }

            public void setFilters(String filters) {
                this.filters = filters;
            }

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            public void setPageNumber(int pageNumber) {
                this.pageNumber = pageNumber;
            }

            public void setSearchProperty(Object searchProperty) {
                this.searchProperty = searchProperty;
            }

            public void setSearchValue(Object searchValue) {
                this.searchValue = searchValue;
            }

            public void setOrderProperty(Object orderProperty) {
                this.orderProperty = orderProperty;
            }

            public void setOrderDirection(Object orderDirection) {
                this.orderDirection = orderDirection;
            }

            public void setContent(List<ContentEntity> content) {
                this.content = content;
            }

            public void setOrders(List<OrdersEntity> orders) {
                this.orders = orders;
            }

            public int getTotal() {
                return total;
            }

            public PageableEntity getPageable() {
                return pageable;
            }

            public int getTotalPages() {
                return totalPages;
            }

            public String getFilters() {
                return filters;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getPageNumber() {
                return pageNumber;
            }

            public Object getSearchProperty() {
                return searchProperty;
            }

            public Object getSearchValue() {
                return searchValue;
            }

            public Object getOrderProperty() {
                return orderProperty;
            }

            public Object getOrderDirection() {
                return orderDirection;
            }

            public List<ContentEntity> getContent() {
                return content;
            }

            public List<OrdersEntity> getOrders() {
                return orders;
            }

            /**
             * A second copy of the paging and sort fields, stored apart from the matching fields
             * on ProductListEntity.
             */
            public static class PageableEntity {

                private int pageNumber;
                private int pageSize;
                private Object searchProperty;
                private Object searchValue;
                private Object orderProperty;
                private Object orderDirection;
                private String filters;
                /**
                 * Inside PageableEntity, OrdersEntity names PageableEntity.OrdersEntity. This list
                 * and ProductListEntity.getOrders() therefore hold two distinct types that cannot
                 * be assigned to each other, even though both have the same fields.
                 */
                private List<OrdersEntity> orders;

                public void setPageNumber(int pageNumber) {
                    this.pageNumber = pageNumber;
                }

                public void setPageSize(int pageSize) {
                    this.pageSize = pageSize;
                }

                public void setSearchProperty(Object searchProperty) {
                    this.searchProperty = searchProperty;
                }

                public void setSearchValue(Object searchValue) {
                    this.searchValue = searchValue;
                }

                public void setOrderProperty(Object orderProperty) {
                    this.orderProperty = orderProperty;
                }

                public void setOrderDirection(Object orderDirection) {
                    this.orderDirection = orderDirection;
                }

                public void setFilters(String filters) {
                    this.filters = filters;
                }

                public void setOrders(List<OrdersEntity> orders) {
                    this.orders = orders;
                }

                public int getPageNumber() {
                    return pageNumber;
                }

                public int getPageSize() {
                    return pageSize;
                }

                public Object getSearchProperty() {
                    return searchProperty;
                }

                public Object getSearchValue() {
                    return searchValue;
                }

                public Object getOrderProperty() {
                    return orderProperty;
                }

                public Object getOrderDirection() {
                    return orderDirection;
                }

                public String getFilters() {
                    return filters;
                }

                public List<OrdersEntity> getOrders() {
                    return orders;
                }

                /**
                 * One sort rule, made of a property name and a direction string; neither value is
                 * checked against a fixed set.
                 */
                public static class OrdersEntity {
                    private String direction;
                    private String property;

                    public void setProperty(String property) {
                        this.property = property;
                    }

                    public void setDirection(String direction) {
                        this.direction = direction;
                    }

                    public String getProperty() {
                        return property;
                    }

                    public String getDirection() {
                        return direction;
                    }
                }
            }

            /**
             * One product row. The price-related values are plain numbers with no unit attached,
             * and no field is computed from another.
             */
            public static class ContentEntity {

                private String id;
                private String name;
                private String fullName;
                /**
                 * price, marketPrice, priceType and ePrice are ints while rent is a double, so
                 * arithmetic that mixes them promotes the ints to double. Any int that was never
                 * set reads 0.
                 */
                private int price;
                private int marketPrice;
                private int priceType;
                private int ePrice;
                private double rent;
                private String image;
                /**
                 * imageHeight and imageWidth default to 0 when unset, so a ratio taken from them
                 * must check for zero first. For example, a width of 600 over a height of 400
                 * gives 1.5 as a double, but an unset height divides by zero.
                 */
                private int imageHeight;
                private int imageWidth;

                public void setId(String id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setFullName(String fullName) {
                    this.fullName = fullName;
                }

                public void setPrice(int price) {
                    this.price = price;
                }

                public void setMarketPrice(int marketPrice) {
                    this.marketPrice = marketPrice;
                }

                public void setPriceType(int priceType) {
                    this.priceType = priceType;
                }

                public void setEPrice(int ePrice) {
                    this.ePrice = ePrice;
                }

                public void setRent(double rent) {
                    this.rent = rent;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public void setImageHeight(int imageHeight) {
                    this.imageHeight = imageHeight;
                }

                public void setImageWidth(int imageWidth) {
                    this.imageWidth = imageWidth;
                }

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getFullName() {
                    return fullName;
                }

                public int getPrice() {
                    return price;
                }

                public int getMarketPrice() {
                    return marketPrice;
                }

                public int getPriceType() {
                    return priceType;
                }

                public int getEPrice() {
                    return ePrice;
                }

                public double getRent() {
                    return rent;
                }

                public String getImage() {
                    return image;
                }

                public int getImageHeight() {
                    return imageHeight;
                }

                public int getImageWidth() {
                    return imageWidth;
                }
            }

            /**
             * This class has the same shape as PageableEntity.OrdersEntity but is a separate type,
             * used by ProductListEntity.orders. Moving a rule between the two means copying
             * property and direction by hand.
             */
            public static class OrdersEntity {
                private String direction;
                private String property;

                public void setProperty(String property) {
                    this.property = property;
                }

                public void setDirection(String direction) {
                    this.direction = direction;
                }

                public String getProperty() {
                    return property;
                }

                public String getDirection() {
                    return direction;
                }
            }
        }
    }
}
