/*
 * A result that can nest other results. answer holds any OutputAncestor and transactionResult
 * holds an Output_TRANZAKCIOKLEKERDEZESE, next to three strings. The nested objects keep their own
 * message lists, so isError and getWholeMessage on this object see only messages added directly to
 * it.
 */
package hu.galneto.otpdirekt.communication.output;

import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;

public class Output_JOVAHAGYASKULDES extends OutputAncestor 
{
	/**
	 * Any OutputAncestor subclass fits here; callers need a cast to reach subclass fields.
	 */
	OutputAncestor answer;
	Output_TRANZAKCIOKLEKERDEZESE transactionResult;
	String workflowname;
	
	String regisztracioStatusz;
	
	String jovahagyoEszkoz;
	
	public OutputAncestor getAnswer()
	{
		return answer;
	}
	public void setAnswer(OutputAncestor answer)
	{
		this.answer = answer;
	}
	public String getWorkflowname()
	{
		return workflowname;
	}
	public void setWorkflowname(String workflowname)
	{
		this.workflowname = workflowname;
	}
	public Output_TRANZAKCIOKLEKERDEZESE getTransactionResult()
	{
		return transactionResult;
	}
	public void setTransactionResult(Output_TRANZAKCIOKLEKERDEZESE transactionResult)
	{
		this.transactionResult = transactionResult;
	}
	public String getRegisztracioStatusz()
	{
		return regisztracioStatusz;
	}
	public void setRegisztracioStatusz(String regisztracioStatusz)
	{
		this.regisztracioStatusz = regisztracioStatusz;
	}
	public String getJovahagyoEszkoz()
	{
		return jovahagyoEszkoz;
	}
	public void setJovahagyoEszkoz(String jovahagyoEszkoz)
	{
		this.jovahagyoEszkoz = jovahagyoEszkoz;
	}
	
}
