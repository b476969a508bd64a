/*
 * Checked exception for database failures that can carry a cause. When built with a cause, it
 * captures the cause's toString and its printed stack trace as fixed strings. getMessage appends
 * that text, and both printStackTrace overloads print the captured trace after their own.
 */
package belsalor.simpledb;

import java.io.Serializable;

public class DatabaseException extends Exception implements Serializable
{
   public Exception getInternalException()
   {
	   return m_internalException;
   }

   public DatabaseException()
   {
      super();
      
      tostring=null;
      stacktrace=null;
   }

   public DatabaseException(String sText)
   {
      super(sText);
      
      tostring=null;
      stacktrace=null;
   }

   /**
    * Requires a non-null cause, because its toString and full printed trace are captured here.
    */
   public DatabaseException(String sText, Exception internalException)
   {
      super(sText);
      m_internalException=internalException;
      
      this.tostring=internalException.toString();      
      
      java.io.StringWriter sw=new java.io.StringWriter();
      java.io.PrintWriter pw=new java.io.PrintWriter(sw);
      internalException.printStackTrace(pw);
      pw.flush();
      this.stacktrace=sw.toString();
   } 

   public String getMessage()
   {
     if (tostring!=null) {
       // Example: the message "Can't build RelationalDatabase" with cause text X gives that
       // message, a newline, then "  Detail: X".
       return super.getMessage()+"\n  Detail: "+tostring;
     } else {
       return super.getMessage();
     }
   }
   
   public void printStackTrace()
   {
      // Routes to the PrintStream overload, so output to System.err also gets the detail trace.
      printStackTrace(System.err);
   }  
 
   public void printStackTrace(java.io.PrintWriter s)
   {
      super.printStackTrace(s);
      
      if (stacktrace!=null){
          s.println("Detail:");               
          s.println(stacktrace);         
          s.flush();
      }
   }
     
   public void printStackTrace(java.io.PrintStream s)
   {
      super.printStackTrace(s);
      
      if (stacktrace!=null){
          s.println("Detail:");               
          s.println(stacktrace);         
          s.flush();
      }
   }        

  /**
   * Set only by the two-argument constructor; null otherwise.
   */
  Exception m_internalException=null;
  private final String tostring;
  private final String stacktrace;
  
}
