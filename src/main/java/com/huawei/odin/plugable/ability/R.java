package com.huawei.odin.plugable.ability;

public final class R {   	
		public static final class string{
			public static final int app_name = 0x59030000;
	    }  
	    public static final class attr{}  
	    public static final class style{  
	        public static final int AppBaseTheme=0x59040000;  
	        public static final int AppTheme=0x59040001;  
	    }
	    public static final class raw{
			 public static final int sub=0x59020000;
			 public final static  int 	test =0x59020000;
			 public final static  int 	test2 =0x59020001;
		}
}
