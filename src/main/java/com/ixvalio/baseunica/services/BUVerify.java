package com.ixvalio.baseunica.services;

import android.util.Log;

import com.ixvalio.baseunica.buCommon.BUUtils;
import com.ixvalio.baseunica.buInterfaceHandler.BUResponseClientHandlerInterface;
import com.ixvalio.baseunica.types.BUTypeDocument;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/*
 *	Classe Verify, herda a Classe Session e realiza todos os serviços da BaseUnica
 *	referente a verificação de CPF, CNPJ, NFE, NFCE.
 *	
 */
public class BUVerify extends BUSession {

	/*
	 *	Instancia única referente a Classe Verify.
	 */
	private static BUVerify INSTANCE = null;	

	/*
	 *	Nome utilizado para Tag sobre o monitoramento de mensagens do Framework.
	 */
	private static final String TAG = "BaseunicaFrameworkDEBUG";	
	
	
	/*
	 *	Construtor da Classe
	 */
	protected BUVerify() {
		super();
	}
	
	/*
	 * Evita que uma nova instância da classe seja criada
	 */
	public static synchronized BUVerify getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BUVerify();
		}
		return INSTANCE;
	}	

	/****************************************************************************************
	 * Métodos
	 ****************************************************************************************/

	/**
	 * Função que verifica se um CPF é válido de acordo com as informações
	 * encontradas na Receita Federal, usando a data atual como data de nascimento.
	 * Efetua consultas em bases online como API cliente para a obtenção das
	 * informações
	 * 
	 * @param cpf
	 *            Documento referente ao CPF (apenas números)
	 */
	public void verifyCPF(String cpf, BUResponseClientHandlerInterface handler) {
		this.verifyCPF(cpf, new Date(),handler);
	}
	
	/**
	 * Função que verifica se um CPF é válido de acordo com as informações
	 * encontradas na Receita Federal, baseada em um CPF e uma data de nascimento.
	 * Efetua consultas em bases online como API cliente para a obtenção das
	 * informações
	 * 
	 * @param cpf
	 *            Documento referente ao CPF (apenas números)
	 * @param birthday
	 *            Data de nascimento referente ao CPF informado
	 */
	public void verifyCPF(String cpf,Date birthday, BUResponseClientHandlerInterface handler) {
		try {
	        String consultaURL = "/cpf/";
            
			// Non-digits are removed, so "123.456.789-09" becomes "12345678909"; a null cpf throws
			// NullPointerException and is reported as a 500.
			String cpfFormatado = cpf.replaceAll("\\D+", "");
			
			if (cpfFormatado.isEmpty() ) {
				
			    handler.onFailure(400,null,"Parameter CPF is empty",new Throwable("Parameter CPF is empty"));
			} else if (!BUUtils.buIsValidCPF(cpfFormatado)) {
				handler.onFailure(400,null,"Parameter CPF is invalid", new Throwable("Parameter CPF is invalid"));
			} else {
				// The date is formatted in the São Paulo time zone, so the day sent does not
				// depend on the device's time zone.
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",new Locale("pt", "BR"));
				df.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
				String strBirthday = df.format(birthday);
				
	            // The document and birthdate are encoded into the URL path segment, not sent as
	            // request parameters.
	            String params = "document=" + cpfFormatado + "&birthdate=" + strBirthday;
	            String hash = BUUtils.buEncodeURL(params);

	            this.sendGetRequest(null, consultaURL + hash, handler);
			}
		} catch (Exception e) {
			if(BUService.isBuModeDebug()) {
				Log.d(TAG, String.valueOf(e.getMessage()));
			}
			
			handler.onFailure(500, null, e.getLocalizedMessage(), e);
		}
		
	}

	/**
	 * Função que verifica se um CNPJ é válido por meio de consulta ao serviço
	 * da BaseUnica.
	 * 
	 * @param cnpj
	 *            Documento referente ao CNPJ (apenas números)
	 */
	public void verifyCNPJ(String cnpj, BUResponseClientHandlerInterface handler) {
		try {
	        String consultaURL = "/cnpj/";
            
			String cnpjFormatado = cnpj.replaceAll("\\D+", "");
			if (cnpjFormatado.isEmpty()) {
				
			    handler.onFailure(400,null,"Parameter CNPJ is empty", new Throwable("Parameter CNPJ is empty"));
			} else if (!BUUtils.buIsValidCNPJ(cnpjFormatado)) {
				handler.onFailure(400, null,"Parameter CNPJ is invalid", new Throwable("Parameter CNPJ is invalid"));
			} else {
	            String params = "document=" + cnpjFormatado;
	            String hash = BUUtils.buEncodeURL(params);
                
	            this.sendGetRequest(null, consultaURL + hash, handler);								
			}
		} catch (Exception e) {
			if(BUService.isBuModeDebug()) {
				Log.d(TAG, String.valueOf(e.getMessage()));
			}
			
			handler.onFailure(500, null, e.getLocalizedMessage(), e);
		}
	}		

	public void verifyNFE(String nfe, BUResponseClientHandlerInterface handler) {
		try {
	        String consultaURL = "/nfe/";
            
			String valueFormatted = nfe.replaceAll("\\D+", "");
			if (valueFormatted.isEmpty()) {
				handler.onFailure(400, null, "Parameter NFE is empty", new Throwable("Parameter NFE is empty"));
			} else if (valueFormatted.length() < 44) {
				handler.onFailure(400, null,"Parameter NFE is invalid", new Throwable("Parameter NFE is invalid"));
			} else {
				String params = "document=" + valueFormatted;
				String hash = BUUtils.buEncodeURL(params);

				this.sendGetRequest(null, consultaURL + hash, handler);			
			}
		} catch (Exception e) {
			if(BUService.isBuModeDebug()) {
				Log.d(TAG, String.valueOf(e.getMessage()));
			}
			
			handler.onFailure(500, null, e.getLocalizedMessage(), e);
		}
	}

	public void verifyNFCE(String url, BUResponseClientHandlerInterface handler) {

		try {
	        String consultaURL = "/nfce/";
            
			// Unlike the other checks, the URL is not stripped of non-digits, and a null url is
			// reported as a 500.
			if (url.isEmpty()) {
				
			    handler.onFailure(400,null,"Parameter URL is empty", new Throwable("Parameter URL is empty"));
			} else {
				String hash = BUUtils.buEncodeURL(url);	             
				// This uses POST with no body params; the encoded URL goes in the path.
				sendPostRequest(null, consultaURL + hash, handler);								
			}
		} catch (Exception e) {
			if(BUService.isBuModeDebug()) {
				Log.d(TAG, String.valueOf(e.getMessage()));
			}
			
			handler.onFailure(500, null, e.getLocalizedMessage(), e);
		}
	}

	public void checkCaptcha(String session, String captcha, String document, Date birthday, BUTypeDocument type, BUResponseClientHandlerInterface handler) {

	    try {
			// This runs before the checks, so a null document throws here and is reported as a
			// 400, like every validation error in this method.
			String valueFormatted = document.replaceAll("\\D+", "");
			
    	    if (session == null || session.isEmpty()) {
                throw new IllegalArgumentException("Parameter Session is null");
    	    } else if (captcha == null || captcha.isEmpty()) {
                throw new IllegalArgumentException("Parameter Captcha is null");
	        } else if (valueFormatted == null || valueFormatted.isEmpty()) {
                throw new IllegalArgumentException("Parameter Document is null (only numbers)");
            } else if (type == null) {
                throw new IllegalArgumentException("Parameter Type Document is null");
            } else if (type == BUTypeDocument.BUTYPE_CPF && birthday == null) {
                throw new IllegalArgumentException("Parameter Birthday is null");
	        } else {	                
	            
	            String consultaURL = "";
	            String params = "document=" + valueFormatted;
                
                if(type == BUTypeDocument.BUTYPE_NFE) {
                    consultaURL = "/nfe/";
                    
                    if (valueFormatted.length() < 44) {                        
                        throw new IllegalArgumentException("Parameter Document is invalid (NFE)");
                    }
                } else if(type == BUTypeDocument.BUTYPE_CNPJ) {
                    consultaURL = "/cnpj/";
                    
                    if (!BUUtils.buIsValidCNPJ(valueFormatted)) {
                        throw new IllegalArgumentException("Parameter Document is invalid (CNPJ)");                        
                    }
                } else if(type == BUTypeDocument.BUTYPE_CPF) {
                    consultaURL = "/cpf/";
                    
                    if (!BUUtils.buIsValidCPF(valueFormatted)) {
                        throw new IllegalArgumentException("Parameter Document is invalid (CPF)");                        
                    }
                    
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",new Locale("pt", "BR"));
                    df.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
                    String strBirthday = df.format(birthday);
                    
                    params += "&birthdate=" + strBirthday;
                    
                } else {
                    throw new IllegalArgumentException("Type Document is invalid");
                }

                String hash = BUUtils.buEncodeURL(params);
                Map<String, String> captchaParams = new HashMap<String, String>();
                captchaParams.put("session", session);
                captchaParams.put("captcha", captcha);
                
                this.sendGetRequest(captchaParams, consultaURL + hash, handler);   
	        }
        } catch (Exception e) {
            
            if(BUService.isBuModeDebug()) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }            
            
            // Every failure in this method, including unexpected exceptions, is reported as 400,
            // unlike the 500 used in the other verify methods.
            handler.onFailure(400, null, e.getMessage(), e);
        }
	}
}
