/*
 * Carries the display settings for one category entry (texts, colors, text sizes, line dimensions
 * and two flags), with a nested builder that fills them in. Builder setters each store one value
 * and return the same builder, so calls chain; build then copies every stored value into a new
 * instance. Nothing is checked, so any size, color or resource number passes through as given.
 */
package app.health.category

class RainCategoryInfo {
    
    /**
     * Left null when the builder's setter is not called, as are the other nullable fields, so
     * readers must handle null.
     */
    var lineResource: Int? = null
    
    var normalColor : Int? = null
    
    var normalText  : String? = null
    
    var selectText  : String? = null
    
    var subTitleText: String? = null
    
    var selectColor : Int? = null
    
    /**
     * The defaults here match the builder's, so a built instance and a directly created one start
     * from the same numbers, for example a select text size of 16 and a subtitle size of 14.
     */
    var normalTextSize = 16f
    
    var selectTextSize= 16f
    
    var subTitleSize  = 14f
    
    var lineHeight    = 12
    
    var lineWidth     = 3
    
    var lineTopMargin = 4f
    
    var selectBold    = true
    
    var average       = false
    
    
    /**
     * Each build call creates a fresh instance, so one builder can produce several, and setter
     * calls made after build do not change instances already built.
     */
    class Builder {
        
        private var lineResource: Int? = null
        
        private var normalColor: Int? = null
        
        private var normalText  : String? = null
        
        private var selectText  : String? = null
        
        private var subTitleText: String? = null
        
        private var selectColor : Int? = null
        
        private var normalTextSize = 16f
    
        private var selectTextSize = 16f
        
        private var subTitleSize = 14f
        
        private var lineHeight = 12
    
        private var lineWidth  = 3
    
        private var lineTopMargin = 4f
    
        private var selectBold = true
    
        private var average    = false
        
        
        /**
         * Like every setter here, stores the value and returns this builder so setters can be
         * chained before build.
         */
        fun setAverage(average:Boolean):Builder {
            this.average = average
            return this
        }
        
        fun setSelectTextSize(size:Float):Builder {
            this.selectTextSize = size
            return this
        }
        
        fun setLineResource(res:Int):Builder {
            this.lineResource = res
            return this
        }
        
        fun setNormalColor(color:Int):Builder {
            this.normalColor = color
            return this
        }
        
        fun setSelectText(text:String):Builder {
            this.selectText = text
            return this
        }
        
        fun setSubTitleText(text:String):Builder {
            this.subTitleText = text
            return this
        }
    
        fun setSubTitleSize(size: Float): Builder {
            this.subTitleSize = size
            return this
        }
        
        fun setNormalTextSize(size:Float):Builder {
            this.normalTextSize = size
            return this
        }

        fun setLineHeight(height:Int):Builder {
            this.lineHeight = height
            return this
        }
        
        fun setSelectColor(color: Int) :Builder{
            selectColor = color
            return this
        }
        
        fun setNormalText(text:String):Builder {
            normalText = text
            return this
        }

        fun setLineWidth(width:Int):Builder {
            this.lineWidth = width
            return this
        }
        
        fun setLineTopMargin(margin:Float):Builder {
            this.lineTopMargin = margin
            return this
        }
    
        fun setSelectBold(bold:Boolean):Builder {
            this.selectBold = bold
            return this
        }
        
        
        /**
         * Fields are public vars, so the returned instance can still be changed after building.
         */
        fun build():RainCategoryInfo {
            val info = RainCategoryInfo()
            info.lineResource = lineResource
            info.normalColor  = normalColor
            info.average      = average
            info.normalText   = normalText
            info.selectText   = selectText
            info.normalTextSize = normalTextSize
            info.selectTextSize = selectTextSize
            info.subTitleText   = subTitleText
            info.subTitleSize   = subTitleSize
            info.selectColor    = selectColor
            info.lineHeight     = lineHeight
            info.lineWidth      = lineWidth
            info.selectColor    = selectColor
            info.lineTopMargin  = lineTopMargin
            info.selectBold     = selectBold
            return info
        }
    }
}
